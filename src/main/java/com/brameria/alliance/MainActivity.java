/*
 * Hosts the app's four bottom tabs and switches their fragments from a RadioGroup, sending guests
 * to login before the second or third tab. On start it asks the server for the latest version and
 * offers an in-app update, binds to DownloadService and, for a logged-in user, resumes one
 * unfinished download from the local table. A LoginActivity event posted on EventBus repeats the
 * bind and resume after a later login. The back key needs a second press within two seconds to
 * quit, or a confirmation while an update is downloading.
 */
package com.brameria.alliance;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.bokecc.sdk.mobile.download.Downloader;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.activity.login.LoginActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.api.HttpDomain;
import com.brameria.alliance.bean.VersionBean;
import com.brameria.alliance.bean.download.DownloadVideoBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.dao.DBUtil;
import com.brameria.alliance.fragment.CollectFragment;
import com.brameria.alliance.fragment.HomeFragment;
import com.brameria.alliance.fragment.MyFragment;
import com.brameria.alliance.fragment.download.DownloadFragment;
import com.brameria.alliance.service.DownloadService;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.AppManager;
import com.brameria.alliance.util.AppUpdateUtil;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.DuDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    /**
     * Index i here pairs with RadioGroup child i, so child order must match this list and the
     * group must not have more than four children.
     */
    private List<Fragment> fragments;
    private RadioGroup radioGroup;
    private FragmentManager manager;
    /**
     * dialog offers the version update; dialogUp confirms quitting while an update is running.
     */
    private DuDialog dialog,dialogUp;
    private VersionBean versionBean;
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press always shows
     * the toast.
     */
    private long exitTime;
    private AppUpdateUtil appUpdateUtil;
    private ProgressDialog progressDialog;
    /**
     * Tab that was tapped before the login redirect, shown by onActivityResult once login
     * succeeds.
     */
    private int index;
    /**
     * Static so other classes can reach the service binder; it stays null until onServiceConnected
     * runs.
     */
    public static DownloadService.DownloadBind bind;

    @Override
    protected int setContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        baseFrameLayout.setState(3);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        dialogUp = new DuDialog(this);
        dialog = new DuDialog(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在更新...");
        progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
        appUpdateUtil = new AppUpdateUtil(progressDialog);
        fragments = new ArrayList<Fragment>();
        manager = getSupportFragmentManager();
        // Registration lets login() receive events; onDestroy removes it.
        EventBus.getDefault().register(this);
        setStatusBarColor(R.color.transparent);
    }


    @Override
    protected void initData() {
        //检查更新
        updateVersion();
        //加载fragment
        initFragments();
        Intent intent=new Intent(MainActivity.this, DownloadService.class);
        // Binding is asynchronous: bind is set later in onServiceConnected, not when this call
        // returns.
        bindService(intent,serviceConnection,BIND_AUTO_CREATE);
        // Guests get no download resume here; login() does it once they sign in.
        if(AppConfig.getInstance().getIsLogin()){
            updateDownloading();
        }
    }

    /**
     * 升级操作
     */
    private void updateVersion() {
        // The result arrives in the handler callbacks, and a failure is ignored, so no update
        // prompt appears.
        HttpUtil.post(API.VERSION_UPDATE_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try{
                    LogUtil.e("检查版本:"+new String(bytes));
                    JSONObject object=new JSONObject(new String(bytes));
                    // The body is parsed twice: org.json reads only "code", and fastjson builds
                    // the VersionBean only when code is 0.
                    if(object.optInt("code")==0){
                        versionBean= JSON.parseObject(new String(bytes), VersionBean.class);
                        if (versionBean!=null&&versionBean.getData()!=null) {
                            // Prompts only when the server's version number is strictly greater
                            // than the installed one; for example, 5 < 6 prompts and 6 < 6 does
                            // not.
                            if(AppConfig.getInstance().getCurrVersion()<versionBean.getData().getVersion_num()){
                                //提示升级
                                dialog.setDialogDefaultLayout("发现新本，是否立刻升级？");
                                dialog.show();
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    /**
     * Runs whenever a LoginActivity instance is posted. It binds only if no binder has arrived
     * yet, then resumes downloads.
     */
    @Subscriber
    public void login(LoginActivity activity){
        if(bind==null){
            Intent intent=new Intent(MainActivity.this, DownloadService.class);
            bindService(intent, serviceConnection,BIND_AUTO_CREATE);
        }
        updateDownloading();
    }

    /**
     * Reads the download table and restarts at most one task, passing its video id, title and file
     * path to DownloadService.
     */
    private void updateDownloading() {
        //重新启动下载
        List<DownloadVideoBean> list=(List<DownloadVideoBean>) DBUtil.getInstance(MainActivity.this).query(Constants.TABLE_DOWNLOAD);
        if(list!=null&&!list.isEmpty()){
            for(int i=0;i<list.size();i++){
                //状态不为400的第一个任务继续下载
                if(list.get(i).getState()!=Downloader.FINISH){
                    Intent intent=new Intent(MainActivity.this, DownloadService.class);
                    intent.putExtra("videoId",list.get(i).getCc_id());
                    intent.putExtra("title",list.get(i).getVideoName());
                    intent.putExtra("file",list.get(i).getFile());
                    startService(intent);
                    // Stops after the first unfinished row, so only one download starts.
                    break;
                }
            }
        }
    }

    private void initFragments() {
        fragments.add(new HomeFragment());
        fragments.add(new CollectFragment());
        fragments.add(new DownloadFragment());
        fragments.add(new MyFragment());
        // Only the home tab is added now; the others are added on first selection in
        // onCheckedChanged.
        manager.beginTransaction().add(R.id.frameLayout, fragments.get(0)).commit();
    }

    private ServiceConnection serviceConnection=new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtil.e("onServiceConnected:"+componentName);
            // The cast requires DownloadService's binder to be a DownloadBind.
            bind= (DownloadService.DownloadBind) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtil.e("onServiceDisconnected:"+componentName);
        }
    };

    @Override
    protected void setListener() {
        radioGroup.setOnCheckedChangeListener(this);
        dialog.setOnDialogConfirmOrCancelListener(new DuDialog.OnDialogConfirmOrCancelListener() {
            @Override
            public void onDialogConfirmListener() {
                //开始下载
                startUpdate();
                dialog.dismiss();
            }

            @Override
            public void onDialogCancelListener() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 开始升级
     */
    private void startUpdate() {
        progressDialog.show();
        // The APK download runs on a new thread to keep network I/O off the main thread; the
        // installer opens only when a file was saved.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = appUpdateUtil.downLoadFile(HttpDomain.DOMAIN_IMAGE+versionBean.getData().getUrl_path());
                if (file != null && file.exists()) {
                    appUpdateUtil.openFile(file, MainActivity.this);
                } else {
                    LogUtil.e("file=null");
                }
            }
        }).start();
    }

    @Override
    protected void initRequestParams() {

    }

    @Override
    protected boolean setWindowDye() {
        return false;
    }

    @Override
    protected boolean setActionBarView() {
        return false;
    }

    /**
     * Builds one transaction that shows the chosen fragment and hides all others, adding the
     * chosen one first if it was never added.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i).getId() == id) {
                // Tabs 1 and 2 need login: the tab is remembered and login opens for a result
                // instead.
                if(!AppConfig.getInstance().getIsLogin()&&(i==1||i==2)){
                    index=i;
                    ActivitySkipUtil.skipForResult(MainActivity.this,LoginActivity.class,Constants.REQ_LOGIN);
                    // Returning before commit drops the hide steps already queued, so the visible
                    // fragment stays as it was.
                    return;
                }
                // show() is called only for a hidden or new fragment; a visible one is left alone.
                if (fragments.get(i).isHidden() || !fragments.get(i).isAdded()) {
                    if (!fragments.get(i).isAdded()) {
                        transaction.add(R.id.frameLayout, fragments.get(i));
                    }
                    transaction.show(fragments.get(i));
                }
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag=true;
        // Back always goes to exit(), which decides whether to quit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            flag=false;
        }else{
            flag= super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 退出应用
     */
    public void exit(){
        // AppUpdateUtil's static flag marks an update in progress, so quitting needs an explicit
        // confirmation.
        if(AppUpdateUtil.isUpdate){
            dialogUp.setDialogDefaultLayout("当前应用正在更新，确定要退出应用吗？");
            dialogUp.setOnDialogConfirmOrCancelListener(new DuDialog.OnDialogConfirmOrCancelListener() {
                @Override
                public void onDialogConfirmListener() {
                    dialogUp.dismiss();
                    MainActivity.this.finish();
                    System.exit(0);
                }

                @Override
                public void onDialogCancelListener() {
                    dialogUp.dismiss();
                }
            });
            dialogUp.show();
        }else{
            // With a press at 10000 ms and the next at 11500 ms, the gap of 1500 is not over 2000,
            // so the app ends; at 12500 ms it would only show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showShort("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                MainActivity.this.finish();
                // System.exit ends the whole process, not just this activity.
                System.exit(0);
            }
        }
    }

    /**
     * 设置tab隐藏或显示
     * @param state
     */
    public void setTabIsLook(boolean state){
        // Shows the tabs and the bottom view only when the tabs are currently GONE; hiding always
        // sets both to GONE.
        if(state){
            if(radioGroup.getVisibility()== View.GONE){
                radioGroup.setVisibility(View.VISIBLE);
                findViewById(R.id.btm_view).setVisibility(View.VISIBLE);
            }
        }else{
            findViewById(R.id.btm_view).setVisibility(View.GONE);
            radioGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds only if a binder arrived, matching the bind made in initData or login().
        if(bind!=null){
            unbindService(serviceConnection);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closing the main screen also finishes every activity that AppManager tracks.
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login result with resultCode 200 continues; it repeats the show or hide loop for
        // the tab saved in index.
        if(requestCode==Constants.REQ_LOGIN&&resultCode==200){
            FragmentTransaction transaction = manager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == index) {
                    if (fragments.get(index).isHidden() || !fragments.get(index).isAdded()) {
                        if (!fragments.get(index).isAdded()) {
                            transaction.add(R.id.frameLayout, fragments.get(index));
                        }
                        transaction.show(fragments.get(index));
                    }
                } else {
                    transaction.hide(fragments.get(i));
                }
            }
            transaction.commit();
        }
    }

}
