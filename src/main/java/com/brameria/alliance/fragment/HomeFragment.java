/*
 * Builds the home screen: a pull-to-refresh scroll view holding an auto-scrolling image banner and
 * three grids (catalogs, hot videos, VIP videos), all filled from one POST to the home endpoint.
 * initData sets up the scroll view and its inflated content first, then the adapters over empty
 * lists, then sends the request. The response handler refills those same list instances in place
 * and notifies the adapters, and the grid click handlers read the lists by position to open a
 * category or, after a login check, the player. baseFrameLayout gets state 1 on no network,
 * failure, a non-zero code or missing data, state 2 when all four sections are empty, and state 3
 * otherwise.
 */
package com.brameria.alliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.home.PlayerRecordsActivity;
import com.brameria.alliance.activity.home.VideoTypeActivity;
import com.brameria.alliance.activity.home.message.MessageActivity;
import com.brameria.alliance.activity.home.search.SearchActivity;
import com.brameria.alliance.activity.login.LoginActivity;
import com.brameria.alliance.activity.video.VideoPlayerActivity;
import com.brameria.alliance.adapter.home.HomeHeadAdapter;
import com.brameria.alliance.adapter.home.HomeTopAdapter;
import com.brameria.alliance.adapter.home.HomeVipAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.home.HomeBean;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.NetUtils;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.GridViewForScrollView;
import com.brameria.alliance.widget.banner.AutoImagePageAdapter;
import com.brameria.alliance.widget.banner.AutoScrollViewPager;
import com.brameria.alliance.widget.xlistview.XScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class HomeFragment extends BaseFragment implements XScrollView.IXScrollViewListener, View.OnClickListener {
    /**
     * 搜索按钮
     */
    private ImageButton searchBtn;
    /**
     * 播放记录
     */
    private ImageButton recordBtn;
    /**
     * 消息
     */
    private ImageButton msgBtn;
    /**
     * ScrollView
     */
    private XScrollView scrollView;
    /**
     * 自定义ViewPager
     */
    private AutoScrollViewPager viewPager;
    /**
     * 圆点容器
     */
    private LinearLayout dotLayout;
    /**
     * 首页GridView
     */
    private GridViewForScrollView headGridView;
    /**
     * 排行榜GridView
     */
    private GridViewForScrollView topGridView;
    /**
     * VIPGridView
     */
    private GridViewForScrollView vipGridView;
    /**
     * Pager适配器
     */
    private AutoImagePageAdapter pageAdapter;
    /**
     * 首页Adapter
     */
    private HomeHeadAdapter headAdapter;
    /**
     * 首页排行榜Adapter
     */
    private HomeTopAdapter topAdapter;
    /**
     * VIPAdapter
     */
    private HomeVipAdapter vipAdapter;
    /**
     * pagerList
     */
    private List<HomeBean.DataBean.IndexImgsBean> pagerList;
    /**
     * headList
     */
    private List<HomeBean.DataBean.CatalogsBean> catalogsList;
    /**
     * 首页解析的Bean
     */
    private HomeBean homeBean;
    /**
     * 首页工具列排行榜
     */
    private List<HomeBean.DataBean.HotVideosBean> hotList;
    /**
     * vip
     */
    private List<HomeBean.DataBean.VipVideosBean> vipList;

    @Override
    protected int setContentView() {
        return R.layout.fragment_home;
    }

    @Override
    protected boolean setActionBarView() {
        return true;
    }

    @Override
    protected void initView(View view) {
        // Only the fragment layout's own views are found here; the banner, dot container and grids
        // live in the content view that getContentView inflates later.
        searchBtn = (ImageButton) view.findViewById(R.id.search_btn);
        recordBtn = (ImageButton) view.findViewById(R.id.record_btn);
        msgBtn = (ImageButton) view.findViewById(R.id.mes_btn);
        scrollView = (XScrollView) view.findViewById(R.id.scrollView);
    }

    @Override
    protected void initData() {
        // Order matters: initScrollView inflates the content and assigns viewPager, dotLayout and
        // the grids, which initGridViewData and initPageData then dereference. loadData runs last
        // so the lists and adapters exist before any response arrives.
        initScrollView();
        initGridViewData();
        initPageData();
        loadData();
    }

    /**
     * 请求数据
     */
    private void loadData() {
        // With no connection no request is sent; after a 2000 ms delay the refresh header is
        // closed, state 1 is set and a toast is shown.
        if (!NetUtils.isConnected(getActivity())) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.stopRefresh();
                    baseFrameLayout.setState(1);
                    ToastUtil.showShort("当前无网络连接");
                }
            }, 2000);
        } else {
            // The home endpoint is posted with no parameters; every outcome ends in one of the two
            // callbacks below.
            HttpUtil.post(API.HOME_URL, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                    // The body is decoded twice with the platform default charset: once with
                    // org.json just to read code, then with fastjson into HomeBean. optInt returns
                    // 0 when code is absent, so a body without code is handled as success.
                    LogUtil.e(new String(data));
                    try {
                        JSONObject jsonObject = new JSONObject(new String(data));
                        int code = jsonObject.optInt("code");
                        if (code==0){
                            homeBean = JSON.parseObject(new String(data), HomeBean.class);
                            // 每有一块数据减一，仍为4表示无数据
                            int nodata = 4;
                            if (homeBean != null && homeBean.getData() != null) {
                                if (homeBean.getData().getIndex_imgs() != null && (homeBean.getData().getIndex_imgs().size() > 0)) {
                                    nodata--;
                                    // Clearing before addAll makes a refresh replace the items
                                    // instead of appending them. The list is the same instance the
                                    // adapter holds, so it must be refilled in place rather than
                                    // reassigned. A section absent from a later response keeps its
                                    // previous items, because clearing only happens inside this
                                    // branch.
                                    if (!pagerList.isEmpty()) {
                                        pagerList.clear();
                                    }
                                    pagerList.addAll(homeBean.getData().getIndex_imgs());
                                    pageAdapter.notifyDataSetChanged(pagerList);
                                }
                                if (homeBean.getData().getCatalogs() != null && (homeBean.getData().getCatalogs().size() > 0)) {
                                    nodata--;
                                    if (!catalogsList.isEmpty()) {
                                        catalogsList.clear();
                                    }
                                    catalogsList.addAll(homeBean.getData().getCatalogs());
                                    headAdapter.notifyDataSetChanged();
                                }
                                // Only items with status 1 are copied. The section still counts as
                                // present when every item is filtered out, so hotList can end up
                                // empty while the state becomes 3.
                                if (homeBean.getData().getHot_videos() != null && (homeBean.getData().getHot_videos().size() > 0)) {
                                    nodata--;
                                    if (!hotList.isEmpty()) {
                                        hotList.clear();
                                    }
                                    for(int hotI=0;hotI<homeBean.getData().getHot_videos().size();hotI++){
                                        if(homeBean.getData().getHot_videos().get(hotI).getStatus()==1){
                                            hotList.add(homeBean.getData().getHot_videos().get(hotI));
                                        }
                                    }
                                    topAdapter.notifyDataSetChanged();
                                }
                                // Same status-1 filter and counting rule as the hot videos
                                // section.
                                if (homeBean.getData().getVip_videos() != null && (homeBean.getData().getVip_videos().size() > 0)) {
                                    nodata--;
                                    if (!vipList.isEmpty()) {
                                        vipList.clear();
                                    }
                                    for(int vipI=0;vipI<homeBean.getData().getVip_videos().size();vipI++){
                                        if(homeBean.getData().getVip_videos().get(vipI).getStatus()==1){
                                            vipList.add(homeBean.getData().getVip_videos().get(vipI));
                                        }
                                    }
                                    vipAdapter.notifyDataSetChanged();
                                }
                                if (nodata == 4) {
                                    baseFrameLayout.setState(2);
                                } else {
                                    baseFrameLayout.setState(3);
                                }
                            } else {
                                // A null bean or null data is handled like a non-zero code.
                                baseFrameLayout.setState(1);
                            }
                        }else {
                            baseFrameLayout.setState(1);
                        }
                    } catch (JSONException e) {
                        baseFrameLayout.setState(1);
                        e.printStackTrace();
                    }
                    // Runs after every path through the try, including the error states, so the
                    // pull-to-refresh header is closed whatever the response held.
                    scrollView.stopRefresh();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] data, Throwable throwable) {
                    // Any failure, whether a non-2xx status or a connection error, shows the same
                    // timeout toast and state 1.
                    ToastUtil.showShort("连接超时");
                    baseFrameLayout.setState(1);
                    scrollView.stopRefresh();
                }
            });
        }
    }

    /**
     * 设置ScrollView
     */
    private void initScrollView() {
        scrollView.setBackgroundResource(R.color.default_background_color);
        scrollView.setIXScrollViewListener(this);
        // Pull-to-refresh is on and load-more is off, which is why onLoadMore has nothing to do.
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        // getContentView assigns the banner and grid fields as a side effect, so those fields are
        // set once this line returns.
        scrollView.setView(getContentView());
    }


    /**
     * ScrollView的内容视图
     */
    private View getContentView() {
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied; the scroll view takes the returned view as its content.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_content_layout, null);
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.viewPager);
        dotLayout = (LinearLayout) view.findViewById(R.id.dotLayout);
        headGridView = (GridViewForScrollView) view.findViewById(R.id.gridView);
        topGridView = (GridViewForScrollView) view.findViewById(R.id.top_gridView);
        vipGridView = (GridViewForScrollView) view.findViewById(R.id.vip_gridView);
        return view;
    }

    /**
     * pager适配器
     */
    private void initPageData() {
        // This list is handed to the adapter and later refilled in place by loadData.
        pagerList = new ArrayList<>();
        pageAdapter = new AutoImagePageAdapter(pagerList, getActivity(), dotLayout);
        // The banner advances every 3000 ms. The adapter is also registered as the page-change
        // listener, so it receives page changes as well as data.
        viewPager.setInterval(3000);
        viewPager.setAdapter(pageAdapter);
        viewPager.setAutoScrollDurationFactor(5);
        viewPager.setOnPageChangeListener(pageAdapter);
        // The first notify happens with an empty list, before any response has arrived.
        pageAdapter.notifyDataSetChanged(pagerList);
    }


    /**
     * 首页GridView、排行榜GridView和VIP GridView数据适配
     */
    private void initGridViewData() {
        // Each grid adapter is bound to its own list instance, and the item click handlers index
        // these same lists by position.
        catalogsList = new ArrayList<>();
        headAdapter = new HomeHeadAdapter(getActivity(), catalogsList);
        headGridView.setAdapter(headAdapter);

        hotList = new ArrayList<>();
        topAdapter = new HomeTopAdapter(getActivity(), hotList);
        topGridView.setAdapter(topAdapter);

        vipList = new ArrayList<>();
        vipAdapter = new HomeVipAdapter(getActivity(), vipList);
        vipGridView.setAdapter(vipAdapter);
    }

    @Override
    protected void setListener() {
        searchBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        msgBtn.setOnClickListener(this);
        setGridViewListener();
        // The retry callback from baseFrameLayout reruns the full request, the same as a
        // pull-to-refresh.
        baseFrameLayout.setListener(new BaseFrameLayout.OnAnewLoadListener() {
            @Override
            public void onAnewLoadListener() {
                loadData();
            }
        });
    }

    /**
     * gridView监听事件
     */
    private void setGridViewListener() {
        headGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // The catalog id is turned into a string by concatenation before it is put in the
                // bundle as id, with the name as title.
                bundle.putString("id", catalogsList.get(i).getCatalog_id() + "");
                bundle.putString("title", catalogsList.get(i).getCatalog_name());
                ActivitySkipUtil.skip(getActivity(), VideoTypeActivity.class, bundle);
            }
        });
        topGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Login is checked at click time. A user who is not logged in is sent to
                // LoginActivity, and no video id is passed along.
                if (!AppConfig.getInstance().getIsLogin()) {
                    ActivitySkipUtil.skip(getActivity(), LoginActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    // The player receives the video id as a long under videoId and the item type
                    // as an int under type; the VIP grid below uses the same keys.
                    bundle.putLong("videoId", hotList.get(i).getVideo_id());
                    bundle.putInt("type", hotList.get(i).getType());
                    ActivitySkipUtil.skip(getActivity(), VideoPlayerActivity.class, bundle);
                }
            }
        });
        vipGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!AppConfig.getInstance().getIsLogin()) {
                    ActivitySkipUtil.skip(getActivity(), LoginActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("videoId", vipList.get(i).getVideo_id());
                    bundle.putInt("type", vipList.get(i).getType());
                    ActivitySkipUtil.skip(getActivity(), VideoPlayerActivity.class, bundle);
                }
            }
        });
        // Banner clicks are registered with an empty handler, so tapping a banner image does
        // nothing here.
        pageAdapter.setOnPagerClickListener(new AutoImagePageAdapter.OnPagerClickListener() {
            @Override
            public void onPagerClickListener(int i) {

            }
        });
    }

    @Override
    protected void initRequestParams() {

    }

    @Override
    public void onRefresh() {
       // A pull-down reruns loadData, which replaces list contents and always ends by calling
       // stopRefresh.
       loadData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll starts on resume and stops in onPause before super, so the banner only
        // advances while the fragment is resumed.
        viewPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        viewPager.stopAutoScroll();
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Search and play records open without a login check, while messages need login first;
        // clicks from other view ids fall through unhandled.
        switch (view.getId()) {
            case R.id.search_btn:
                //搜索
                ActivitySkipUtil.skip(getActivity(), SearchActivity.class);
                break;
            case R.id.record_btn:
                //播放记录
                ActivitySkipUtil.skip(getActivity(), PlayerRecordsActivity.class);
                break;
            case R.id.mes_btn:
                //消息
                if (!AppConfig.getInstance().getIsLogin()) {
                    ActivitySkipUtil.skip(getActivity(), LoginActivity.class);
                } else {
                    ActivitySkipUtil.skip(getActivity(), MessageActivity.class);
                }
                break;
        }
    }
}
