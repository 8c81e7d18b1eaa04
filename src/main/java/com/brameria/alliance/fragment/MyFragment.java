/*
 * Builds the personal page: a header showing the cached user's avatar, nickname, VIP badge and
 * grade title, plus two fixed four-entry menus, a grid and a list, whose taps open other screens.
 * User data is always read from AppConfig, and initUser redraws the header from it. EventBus
 * events refresh it: a UserDataBean event fetches fresh data from the server, while LoginActivity
 * and SettingActivity events only redraw from the cache. Most taps send a logged-out user to
 * LoginActivity instead. The fragment registers with EventBus in initView and unregisters in
 * onDestroy.
 */
package com.brameria.alliance.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.login.LoginActivity;
import com.brameria.alliance.activity.my.PersonalDataActivity;
import com.brameria.alliance.activity.my.ShareAppActivity;
import com.brameria.alliance.activity.my.SignInActivity;
import com.brameria.alliance.activity.my.credit.MyCreditActivity;
import com.brameria.alliance.activity.my.order.OrderActivity;
import com.brameria.alliance.activity.my.replace.ReplacePayVipInputPhoneActivity;
import com.brameria.alliance.activity.my.setting.SettingActivity;
import com.brameria.alliance.activity.my.team.MyTeamActivity;
import com.brameria.alliance.activity.my.vip.VipActivity;
import com.brameria.alliance.activity.my.wallet.WalletActivity;
import com.brameria.alliance.adapter.my.MyGridViewAdapter;
import com.brameria.alliance.adapter.my.MyListViewAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.api.HttpDomain;
import com.brameria.alliance.application.AllApplication;
import com.brameria.alliance.bean.RequestUserBean;
import com.brameria.alliance.bean.UserDataBean;
import com.brameria.alliance.bean.login.UserBean;
import com.brameria.alliance.bean.my.MyGridViewBean;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.GridViewForScrollView;
import com.brameria.alliance.widget.ListViewForScrollView;
import com.brameria.alliance.widget.RoundedImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的页面
 *
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Avatar; tapping it, like tapping the nickname, opens the personal data screen.
     */
    private RoundedImageView roundedImageView;// 头像
    private ImageButton signBtn;// 签到按钮
    private TextView nicknameText;// 昵称
    private ImageView vipImage;// vip图标
    private TextView vipText;// vip类型文字

    /**
     * Position i in this grid matches entry i of gridList and case i in the grid click switch.
     */
    private GridViewForScrollView mGridView;// 网格列表
    private List<MyGridViewBean> gridList;
    private MyGridViewAdapter myGridViewAdapter;

    private ListViewForScrollView mListView;// 条目列表
    private List<MyGridViewBean> listList;
    private MyListViewAdapter myListViewAdapter;

    /**
     * One request body reused for every refresh; updateUserData sets only user_id on it before
     * each post.
     */
    private RequestUserBean requestUserBean;
    private Gson gson;

    /**
     * vipLayout is hidden while logged out; signLayout opens sign-in, as signBtn does.
     */
    private LinearLayout vipLayout, signLayout;

    @Override
    protected int setContentView() {
        return R.layout.fragment_my;
    }

    @Override
    protected boolean setActionBarView() {
        return false;
    }

    /**
     * The root view must be a BaseFrameLayout or the cast throws ClassCastException. Registering
     * here means the subscriber methods can fire as soon as views exist; onDestroy removes the
     * registration.
     */
    @Override
    protected void initView(View view) {
        ((BaseFrameLayout) view).setState(3);
        roundedImageView = (RoundedImageView) view.findViewById(R.id.roundImage);
        signBtn = (ImageButton) view.findViewById(R.id.signBtn);
        nicknameText = (TextView) view.findViewById(R.id.nickname);
        vipText = (TextView) view.findViewById(R.id.vipText);
        vipImage = (ImageView) view.findViewById(R.id.vipImage);
        mGridView = (GridViewForScrollView) view.findViewById(R.id.my_gridView);
        mListView = (ListViewForScrollView) view.findViewById(R.id.my_listView);
        vipLayout = (LinearLayout) view.findViewById(R.id.vip_layout);
        signLayout = (LinearLayout) view.findViewById(R.id.sign_layout);
        EventBus.getDefault().register(this);
    }

    /**
     * Redraws the header from AppConfig on every call, so it reflects whatever the cache holds
     * right now. Non-numeric remain_day or grade strings make Integer.parseInt throw
     * NumberFormatException, which is not caught here.
     */
    private void initUser() {
        if (AppConfig.getInstance().getIsLogin()) {
            vipLayout.setVisibility(View.VISIBLE);
            AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + AppConfig.getInstance().getUserData().getIndex_img(), roundedImageView, R.mipmap.ic_default_user);
            nicknameText.setText(TextUtils.isEmpty(AppConfig.getInstance().getUserData().getNick_name()) ? "null昵称" : AppConfig.getInstance().getUserData().getNick_name());
            String grade = AppConfig.getInstance().getUserData().getGrade();
            // The VIP icon shows only when remain_day parses to a positive number: "30" shows it,
            // while "", "0" or "-2" hide it.
            if (TextUtils.isEmpty(AppConfig.getInstance().getUserData().getRemain_day()) || Integer.parseInt(AppConfig.getInstance().getUserData().getRemain_day()) <= 0) {
                vipImage.setVisibility(View.GONE);
            } else {
                vipImage.setVisibility(View.VISIBLE);
            }
            // An empty grade gets the same title as grade 0.
            if (TextUtils.isEmpty(grade)) {
                vipText.setText("普通会员");
            } else {
                switch (Integer.parseInt(grade)) {
                    case 0:
                        vipText.setText("普通会员");
                        break;
                    case 1:
                        vipText.setText("学员");
                        break;
                    case 2:
                        vipText.setText("学者");
                        break;
                    case 3:
                        vipText.setText("学长");
                        break;
                    case 4:
                        vipText.setText("助教");
                        break;
                    case 5:
                        vipText.setText("教官");
                        break;
                    case 6:
                        vipText.setText("名誉校长");
                        break;
                    case 7:
                        vipText.setText("校长");
                        break;
                    // A grade outside 0..7, such as "9", leaves vipText holding whatever text it
                    // showed before.
                    default:
                        break;
                }
            }
        } else {
            nicknameText.setText("未登录");
            vipLayout.setVisibility(View.GONE);
            roundedImageView.setImageResource(R.mipmap.ic_default_user);
        }
    }

    /**
     * Builds both menus, then fills the header.
     */
    @Override
    protected void initData() {
        initMyData();
        initUser();
    }

    /**
     * The event's payload is ignored; any posted UserDataBean triggers a server fetch rather than
     * being used directly.
     */
    @Subscriber
    public void refreshUser(UserDataBean dataBean) {
        updateUserData();
    }

    /**
     * The LoginActivity instance serves only as the event type; the header is redrawn from the
     * cache with no network call.
     */
    @Subscriber
    public void login(LoginActivity activity) {
        initUser();
    }

    @Subscriber
    public void logout(SettingActivity activity) {
        initUser();
    }

    /**
     * Needs requestUserBean and gson from initRequestParams, or it throws NullPointerException. On
     * success it replaces the cached user, redraws the header, and posts a new VipActivity object
     * so subscribers of that type can refresh too.
     */
    private void updateUserData() {
        requestUserBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
        HttpUtil.post(getActivity(), API.GET_USER_URL, gson.toJson(requestUserBean), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    LogUtil.e(new String(bytes));
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    // optInt returns 0 when "code" is missing, so a response with no code field is
                    // handled as a success.
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        // If fastjson yields no bean or no data, the cache and header stay
                        // unchanged and nothing is logged.
                        UserBean dataBean = JSON.parseObject(new String(bytes), UserBean.class);
                        if (dataBean != null && dataBean.getData() != null) {
                            AppConfig.getInstance().setUserData(dataBean.getData());
                            initUser();
                            EventBus.getDefault().post(new VipActivity());
                            LogUtil.e("刷新用户数据成功");
                        }
                    } else {
                        LogUtil.e("刷新用户数据失败");
                    }
                } catch (JSONException e) {
                    LogUtil.e("刷新用户数据失败");
                    e.printStackTrace();
                }
            }

            // Every failure reported by the handler, whether a network error or an error status,
            // gets the same timeout log; the header keeps its cached data.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtil.e("刷新用户数据：连接超时");
            }
        });
    }

    /**
     * Builds two parallel four-entry lists in one loop: iteration i creates grid entry i and list
     * entry i. Their order must match the position switches in setItemListener, or taps open the
     * wrong screen.
     */
    private void initMyData() {
        gridList = new ArrayList<>();
        listList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            MyGridViewBean gridBean = new MyGridViewBean();
            MyGridViewBean listBean = new MyGridViewBean();
            switch (i) {
                case 0:
                    gridBean.setName("团队");
                    gridBean.setImage(R.mipmap.ic_my_team);
                    listBean.setName("我的学分");
                    listBean.setImage(R.mipmap.ic_my_credit);
                    break;
                case 1:
                    gridBean.setName("会员等级");
                    gridBean.setImage(R.mipmap.ic_my_vip);
                    listBean.setName("分享联盟365");
                    listBean.setImage(R.mipmap.ic_my_share);
                    break;
                case 2:
                    gridBean.setName("订单");
                    gridBean.setImage(R.mipmap.ic_my_order);
                    listBean.setName("代缴VIP");
                    listBean.setImage(R.mipmap.ic_my_replace);
                    break;
                case 3:
                    gridBean.setName("钱包");
                    gridBean.setImage(R.mipmap.ic_my_wallet);
                    listBean.setName("设置");
                    listBean.setImage(R.mipmap.ic_my_setting);
                    break;
                default:
                    break;
            }
            gridList.add(gridBean);
            listList.add(listBean);
        }
        // The adapters are created fresh, holding these new lists, on each call.
        myGridViewAdapter = new MyGridViewAdapter(getActivity(), gridList);
        myListViewAdapter = new MyListViewAdapter(getActivity(), listList);
        mGridView.setAdapter(myGridViewAdapter);
        mListView.setAdapter(myListViewAdapter);
    }

    /**
     * All four header views share onClick, which does the login check.
     */
    @Override
    protected void setListener() {
        signBtn.setOnClickListener(this);
        roundedImageView.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        setItemListener();
    }

    /**
     * The grid checks login once before any position; the list checks per position.
     */
    private void setItemListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!AppConfig.getInstance().getIsLogin()) {
                    ActivitySkipUtil.skip(getActivity(), LoginActivity.class);
                } else {
                    switch (i) {
                        case 0:
                            ActivitySkipUtil.skip(getActivity(), MyTeamActivity.class);
                            break;
                        case 1:
                            ActivitySkipUtil.skip(getActivity(), VipActivity.class);
                            break;
                        case 2:
                            ActivitySkipUtil.skip(getActivity(), OrderActivity.class);
                            break;
                        case 3:
                            ActivitySkipUtil.skip(getActivity(), WalletActivity.class);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        if (!AppConfig.getInstance().getIsLogin()) {
                            ActivitySkipUtil.skip(getActivity(), LoginActivity.class);
                        } else {
                            ActivitySkipUtil.skip(getActivity(), MyCreditActivity.class);
                        }
                        break;
                    case 1:
                        if (!AppConfig.getInstance().getIsLogin()) {
                            ActivitySkipUtil.skip(getActivity(), LoginActivity.class);
                        } else {
                            ActivitySkipUtil.skip(getActivity(), ShareAppActivity.class);
                        }
                        break;
                    case 2:
                        if (!AppConfig.getInstance().getIsLogin()) {
                            ActivitySkipUtil.skip(getActivity(), LoginActivity.class);
                        } else {
                            ActivitySkipUtil.skip(getActivity(), ReplacePayVipInputPhoneActivity.class);
                        }
                        break;
                    // Position 3 skips the login check, so 设置 opens even when logged out.
                    case 3:
                        ActivitySkipUtil.skip(getActivity(), SettingActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Creates the request bean and Gson used by updateUserData; a UserDataBean event before this
     * runs would throw NullPointerException.
     */
    @Override
    protected void initRequestParams() {
        requestUserBean = new RequestUserBean();
        gson = new Gson();
    }

    /**
     * Any of the four header views sends a logged-out user to login; when logged in, the sign
     * button and sign layout both open sign-in, and the avatar and nickname both open personal
     * data.
     */
    @Override
    public void onClick(View view) {
        if (!AppConfig.getInstance().getIsLogin()) {
            ActivitySkipUtil.skip(getActivity(), LoginActivity.class);
        } else {
            switch (view.getId()) {
                case R.id.signBtn:
                case R.id.sign_layout:
                    // 签到
                    ActivitySkipUtil.skip(getActivity(), SignInActivity.class);
                    break;
                case R.id.roundImage:
                case R.id.nickname:
                    // 个人信息
                    ActivitySkipUtil.skip(getActivity(), PersonalDataActivity.class);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unregisters from the registration made in initView; without this the bus keeps a reference
     * to the destroyed fragment and would still call initUser on its views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
