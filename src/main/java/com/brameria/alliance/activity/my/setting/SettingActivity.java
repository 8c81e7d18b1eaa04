/*
 * Builds the settings screen: a fixed five-row list whose row positions drive onItemClick, plus a
 * button that logs out or opens login, depending on AppConfig's login flag. The rows lead to
 * changing the password, clearing the image cache, feedback, dialing the service number and the
 * about screen. Password and feedback first send a logged-out user to LoginActivity with request
 * code 1. A login started from here comes back through onActivityResult, which relabels the
 * button; logout clears the flag, posts an event on EventBus and relabels the button directly.
 */
package com.brameria.alliance.activity.my.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.activity.login.ForgetPasswordActivity;
import com.brameria.alliance.activity.login.LoginActivity;
import com.brameria.alliance.adapter.my.setting.SettingAdapter;
import com.brameria.alliance.bean.my.SettingBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.FileSizeUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.ListViewForScrollView;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private Actionbar actionbar;
    private ListViewForScrollView listView;
    private Button exitBtn;

    private List<SettingBean> list;
    private SettingAdapter adapter;


    @Override
    protected int setContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        baseFrameLayout.setState(3);
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        listView = (ListViewForScrollView) findViewById(R.id.listView);
        exitBtn = (Button) findViewById(R.id.exit_btn);
        setStatusBarColor(R.color.transparent);

        // The button text follows the login flag when the view is built; onClick and
        // onActivityResult keep it in step afterwards.
        if (AppConfig.getInstance().getIsLogin()) {
            exitBtn.setText("退出登录");
        } else {
            exitBtn.setText("登录");
        }
    }

    @Override
    protected void initData() {
        initListData();
    }

    /**
     * Row order here must match the cases in onItemClick, which switch on list position: 0
     * password, 1 cache, 2 feedback, 3 phone, 4 about. Only row 3 gets type 2, and SettingAdapter
     * receives the type with each bean. When called again after the cache is cleared, this
     * replaces both the list and the adapter, so the cache row shows a freshly read size.
     */
    private void initListData() {
        list = new ArrayList<SettingBean>();
        for (int i = 0; i < 5; i++) {
            SettingBean settingBean = new SettingBean();

            switch (i) {
                case 0:
                    settingBean.setSetting("修改密码");
                    settingBean.setType(1);
                    break;
                case 1:
                    settingBean.setSetting("清除缓存");
                    settingBean.setContent(readCacheSize());
                    settingBean.setType(1);
                    break;
                case 2:
                    settingBean.setSetting("帮助与反馈");
                    settingBean.setType(1);
                    break;
                case 3:
                    settingBean.setSetting("客服电话");
                    settingBean.setContent(getResources().getString(R.string.phone));
                    settingBean.setType(2);
                    break;
                case 4:
                    settingBean.setSetting("关于我们");
                    settingBean.setType(1);
                    break;
                default:
                    break;
            }
            list.add(settingBean);
        }
        adapter = new SettingAdapter(this, list);
        listView.setAdapter(adapter);
    }

    /**
     * Measures the image cache directory under the app's own cache location and returns the size
     * as a FileSizeUtil-formatted string, which the cache row shows as its content.
     */
    private String readCacheSize() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                "alliance365/imageCache");
        return FileSizeUtil.getAutoFileOrFilesSize(cacheDir.getPath());
    }

    private void clearCache() {
        // Clears both the disk cache and the memory cache of ImageLoader; the toast shows no
        // matter what was removed.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        ToastUtil.showShort("清除成功");
    }


    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnItemClickListener(this);
        exitBtn.setOnClickListener(this);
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
        return true;
    }

    @Override
    public void rightOnClickListener(View v) {

    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exit_btn:
                // If logged in, clear the flag, notify subscribers through the default EventBus
                // and switch the label to login without leaving the screen. If logged out, start
                // LoginActivity for a result with request code 1.
                if (AppConfig.getInstance().getIsLogin()) {
                    AppConfig.getInstance().setIsLogin(false);
                    EventBus.getDefault().post(new SettingActivity());
                    exitBtn.setText("登录");
                } else {
                    ActivitySkipUtil.skipForResult(this, LoginActivity.class, 1);
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
            case 0:
                if (!AppConfig.getInstance().getIsLogin()) {
                    ActivitySkipUtil.skipForResult(SettingActivity.this, LoginActivity.class, 1);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("type", Constants.ALTER_PASSWORD);
                ActivitySkipUtil.skip(SettingActivity.this, ForgetPasswordActivity.class, bundle);
                break;
            case 1:
                clearCache();
                // Rebuilding the list reads the cache size again, so the row reflects the cleared
                // cache. initListData already sets a new adapter, and notifyDataSetChanged acts on
                // that new one.
                initListData();
                adapter.notifyDataSetChanged();
                break;
            case 2:
                if (!AppConfig.getInstance().getIsLogin()) {
                    ActivitySkipUtil.skipForResult(SettingActivity.this, LoginActivity.class, 1);
                    return;
                }
                ActivitySkipUtil.skip(SettingActivity.this, FeedbackActivity.class);
                break;
            case 3:
                callPhone();
                break;
            case 4:
                ActivitySkipUtil.skip(SettingActivity.this, AboutUsActivity.class);
                break;
            default:
                break;
        }
    }

    private void callPhone() {
        // 拨打客服电话
        Intent localIntent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + getResources().getString(R.string.phone)));
        // ACTION_CALL places the call directly and needs the CALL_PHONE permission. The intent is
        // started only when the phone string resource is non-empty.
        if (!TextUtils.isEmpty(getResources().getString(R.string.phone))) {
            startActivity(localIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every login launch in this screen uses request code 1. Only a result code of 200 counts
        // as a successful login and relabels the button to logout; any other result leaves the
        // label as it is.
        if (requestCode == 1 && resultCode == 200) {
            exitBtn.setText("退出登录");
        }
    }
}
