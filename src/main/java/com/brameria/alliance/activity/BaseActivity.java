package com.brameria.alliance.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.brameria.alliance.util.AppManager;
import com.brameria.alliance.widget.BaseFrameLayout;

/**
 * Screens are built in onCreate in this order: content inside baseFrameLayout, initView,
 * initRequestParams, initData, setListener.
 */
public abstract class BaseActivity extends AppCompatActivity {
	protected BaseFrameLayout baseFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		if (setWindowDye()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		baseFrameLayout = new BaseFrameLayout(this, setContentView(), setActionBarView());
		setContentView(baseFrameLayout);
		initView();
		initRequestParams();
		initData();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	/** Tints the status bar with the given colour resource. */
	public void setStatusBarColor(int colorRes) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, colorRes));
		}
	}

	/** @return the content layout id */
	protected abstract int setContentView();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();

	protected abstract void initRequestParams();

	/** @return true for an immersive (translucent) status bar */
	protected abstract boolean setWindowDye();

	/** @return true when the layout has its own top bar, which the state overlays leave uncovered */
	protected abstract boolean setActionBarView();
}
