/*
 * Shows a full-screen splash with an animated image, then opens either the main screen or the
 * guide screen, after five seconds or at once when click is called. Both paths use the same test.
 * A stored first-run flag that is false, with a stored version equal to the one
 * StringUtil.getVersion reports now, leads to MainActivity. Anything else clears the flag, stores
 * the current version and leads to GuideActivity. The isClickBtn flag and the handler cleanup in
 * onDestroy stop the delayed task from routing a second time.
 */
package com.brameria.alliance.activity.welcome;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.StringUtil;

public class SplashActivity extends AppCompatActivity {
    private Handler mHandler;
    private static final long DELAY_TIME = 5000;
    private boolean isClickBtn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which follows two lines
        // later; the window flag then hides the status bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // initView has to run first because it creates mHandler, which initData posts to; with the
        // order swapped, postDelayed would hit a null handler.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed task, so it cannot start another screen after this activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        mHandler = new Handler();
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        Animation animation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.welcome_anim);
        imageView.startAnimation(animation);

    }

    private void initData() {
        //判断是不是首次登录、或者版本更新
        final boolean isFirst = AppConfig.getInstance().getIsFirst();
        // The flag and stored version are read once, when the task is posted, not when it fires
        // five seconds later.
        final int version = AppConfig.getInstance().getCurrVersion();

        // Runs on the main thread after DELAY_TIME milliseconds, that is 5000 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If click has already routed, the task does nothing, so only one screen is
                // started.
                if (!isClickBtn) {
                    if (!isFirst && (StringUtil.getVersion(SplashActivity.this) == version)) {
                        ActivitySkipUtil.skip(SplashActivity.this, MainActivity.class);
                        finish();
                        return;
                    } else {
                        // Saving the flag and the current version before leaving means the next
                        // launch with the same installed version goes straight to MainActivity.
                        AppConfig.getInstance().setIsFirst(false);
                        AppConfig.getInstance().setCurrVersion(StringUtil.getVersion(SplashActivity.this));
                        ActivitySkipUtil.skip(SplashActivity.this, GuideActivity.class);
                        finish();
                        return;
                    }
                }

            }
        }, DELAY_TIME);
    }

    public void click(View view) {
        // Set before routing, so a delayed task that still fires finds it true and skips its own
        // routing.
        isClickBtn = true;
        boolean isFirst = AppConfig.getInstance().getIsFirst();
        int version = AppConfig.getInstance().getCurrVersion();

        if (!isFirst && (StringUtil.getVersion(SplashActivity.this) == version)) {
            ActivitySkipUtil.skip(SplashActivity.this, MainActivity.class);
            finish();
        } else {
            AppConfig.getInstance().setIsFirst(false);
            AppConfig.getInstance().setCurrVersion(StringUtil.getVersion(SplashActivity.this));
            ActivitySkipUtil.skip(SplashActivity.this, GuideActivity.class);
            finish();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = false;
        // Back finishes the splash and ends the whole process with status 0, returning false;
        // every other key gets the default handling and its result.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            finish();
            System.exit(0);
        }else{
            flag = super.onKeyDown(keyCode, event);
        }
    return flag;

    }
}
