/*
 * Lists the videos of one catalog from the server, page by page, with a sort choice and a popup
 * grid for switching catalog. The catalog id and title arrive as intent extras; loadData sends
 * catalogId, rank and page as a JSON body and fills list, while loadFilterData fills popList with
 * the catalogs shown in the popup. Changing the sort button, picking a catalog or pulling to
 * refresh resets page to 1 and reloads, and load-more raises page and appends. Opening a video
 * needs a login, otherwise LoginActivity is opened instead.
 */
package com.brameria.alliance.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.activity.login.LoginActivity;
import com.brameria.alliance.activity.video.VideoPlayerActivity;
import com.brameria.alliance.adapter.home.video.VideoTypeAdapter;
import com.brameria.alliance.adapter.home.video.VideoTypePopAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.home.video.FilterVideoBean;
import com.brameria.alliance.bean.home.video.RequestVideoTypeListBean;
import com.brameria.alliance.bean.home.video.VideoTypeListBean;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.GridViewForScrollView;
import com.brameria.alliance.widget.PopupView;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类的作用：视频分类列表
 */
public class VideoTypeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        Actionbar.ActionbarOnClickListener, XListView.IXListViewListener, BaseFrameLayout.OnAnewLoadListener {

    private Actionbar actionbar;
    private RadioGroup radioGroup;
    private LinearLayout filterLayout;
    private XListView xListView;
    private VideoTypeAdapter adapter;
    private List<VideoTypeListBean.DataBean.ListBean> list;
    // 弹出菜单
    private PopupView popupView;
    private ImageView filterImage;
    private TextView filterText;

    // pop
    private GridViewForScrollView mGridView;
    private VideoTypePopAdapter popAdapter;
    private List<FilterVideoBean.DataBean> popList;
    /**
     * Catalog whose videos are requested; starts from the "id" extra and is replaced when a
     * catalog is picked in the popup grid.
     */
    private long catalogId;
    private String title;
    private RequestVideoTypeListBean requestVideoTypeListBean;
    /**
     * 1-based page sent with each request; page 1 replaces the list, higher pages append, and
     * stopRefresh uses it to decide which indicator to close.
     */
    private int page = 1;
    /**
     * Sort code sent as order_by, 1 to 3 according to which radio button is checked.
     */
    private int rank = 1;
    private Gson gson;


    @Override
    protected int setContentView() {
        return R.layout.activity_video_type;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        filterLayout = (LinearLayout) findViewById(R.id.filter);
        xListView = (XListView) findViewById(R.id.listView);
        filterImage = (ImageView) findViewById(R.id.filter_image);
        filterText = (TextView) findViewById(R.id.filter_text);
        setStatusBarColor(R.color.transparent);
        popupView = new PopupView(this);
        // getPopView also assigns mGridView, which initPopData needs later to attach popAdapter.
        popupView.setCustomLayout(getPopView());
        // Long.parseLong throws NumberFormatException if the "id" extra is missing or not numeric.
        catalogId = Long.parseLong(getIntent().getStringExtra("id"));
        title = getIntent().getStringExtra("title");
        actionbar.setTitleTxt(title);

    }

    @Override
    protected void initData() {
        initListData();
        // initPopData must run before loadFilterData, whose response handler adds to popList and
        // notifies popAdapter.
        initPopData();
        loadFilterData();
        loadData();
    }

    private void initListData() {
        list = new ArrayList<>();
        adapter = new VideoTypeAdapter(this, list);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setAutoLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);
    }

    /**
     * Fetches the catalogs for the popup; on code 0 it replaces popList with the response data and
     * checks the current catalog. A failed request, another code or null data leaves the popup as
     * it was.
     */
    private void loadFilterData() {
        HttpUtil.post(API.VIDEO_FILTER_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    LogUtil.e(new String(bytes));
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    if (jsonObject.optInt("code") == 0) {
                        FilterVideoBean bean = JSON.parseObject(new String(bytes), FilterVideoBean.class);
                        if (bean == null || bean.getData() == null) {
                            return;
                        }
                        if (!popList.isEmpty()) {
                            popList.clear();
                        }
                        popList.addAll(bean.getData());
                        popAdapter.notifyDataSetChanged();
                        setCurIndex();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Checks the first popList entry whose catalog id equals catalogId; if none matches, the
     * adapter's checked index is left unchanged.
     */
    private void setCurIndex() {
        for (int i = 0; i < popList.size(); i++) {
            if (popList.get(i).getCatalog_id() == catalogId) {
                popAdapter.setIsCheckedIndex(i);
                popAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Reuses the one request bean from initRequestParams, overwriting its fields before each call;
     * video_name is always sent empty.
     */
    private void loadData() {
        requestVideoTypeListBean.setCatalog_id(catalogId);
        requestVideoTypeListBean.setOrder_by(rank);
        requestVideoTypeListBean.setPage(page);
        requestVideoTypeListBean.setVideo_name("");
        LogUtil.e("params:" + gson.toJson(requestVideoTypeListBean));
        HttpUtil.post(this, API.VIDEO_TYPE_LIST_URL, gson.toJson(requestVideoTypeListBean), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    LogUtil.e("视频分类：" + new String(bytes));
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    if (jsonObject.optInt("code") == 0) {
                        VideoTypeListBean bean = JSON.parseObject(new String(bytes), VideoTypeListBean.class);
                        if (bean != null && bean.getData() != null && bean.getData().getList() != null) {
                            if (bean.getData().getList().isEmpty()) {
                                xListView.setMNoLoading(true);
                            } else {
                                xListView.setMNoLoading(false);
                            }
                            // Load-more is decided only on page 1: if it returns fewer rows than
                            // pageSize, say 7 of 10, pull-load is turned off, and later pages
                            // never change it. The count is taken before the status filter below.
                            if (page == 1 && bean.getData().getList().size() < bean.getData().getPageSize()) {
                                xListView.setPullLoadEnable(false);
                            } else if (page == 1) {
                                xListView.setPullLoadEnable(true);
                            }
                            // State 2 marks an empty first page; every other successful response
                            // sets state 3.
                            if (page == 1 && bean.getData().getList().isEmpty()) {
                                baseFrameLayout.setState(2);
                            } else {
                                baseFrameLayout.setState(3);
                            }
                            // A first page replaces the earlier rows rather than appending, so a
                            // sort change, catalog change or refresh starts over.
                            if (page == 1 && !list.isEmpty()) {
                                xListView.setMNoLoading(false);
                                list.clear();
                            }
                            // Only entries with status 1 are kept, so a page can add fewer rows
                            // than the server returned, or none at all.
                            for(int j = 0; j < bean.getData().getList().size(); j++){
                                if(bean.getData().getList().get(j).getStatus() == 1){
                                    list.add(bean.getData().getList().get(j));
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A code other than 0 sets state 1, as do unparsable JSON and a network
                        // failure below.
                        baseFrameLayout.setState(1);
                    }
                    // Runs for every parsed response, including one whose data or list is null, so
                    // the refresh or load-more indicator is closed.
                    stopRefresh();
                } catch (JSONException e) {
                    baseFrameLayout.setState(1);
                    stopRefresh();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.showShort("连接超时");
                baseFrameLayout.setState(1);
                stopRefresh();
            }
        });
    }

    /**
     * With page 1 the call came from a refresh or a reset, so the header is closed; otherwise the
     * load-more footer is.
     */
    private void stopRefresh() {
        if (page == 1) {
            xListView.stopRefresh();
        } else {
            xListView.stopLoadMore();
        }
    }

    private void initPopData() {
        popList = new ArrayList<>();
        popAdapter = new VideoTypePopAdapter(this, popList);
        mGridView.setAdapter(popAdapter);
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        filterLayout.setOnClickListener(this);
        baseFrameLayout.setListener(this);
        setItemClickListener();
        popupView.setOnPopDismiss(new PopupView.OnPopDismiss() {
            @Override
            public void onPopDismiss() {
                // Undoes what onClick does when the filter opens: restores the triangle icon and
                // black text and hides myView.
                filterImage.setBackgroundResource(R.mipmap.ic_triangle_normal);
                filterText.setTextColor(getResources().getColor(R.color.black));
                findViewById(R.id.myView).setVisibility(View.GONE);
            }
        });
    }

    private void setItemClickListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position is one past the list index because of the XListView header
                // row; here getVideo_id is already a long and is used directly.
                if (!AppConfig.getInstance().getIsLogin()) {
                    ActivitySkipUtil.skip(VideoTypeActivity.this, LoginActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("videoId", list.get(i - 1).getVideo_id());
                    bundle.putInt("type", list.get(i - 1).getType());
                    ActivitySkipUtil.skip(VideoTypeActivity.this, VideoPlayerActivity.class, bundle);
                }

            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Picking a catalog checks it in the grid, switches catalogId and the title, and
                // reloads from page 1; the popup closes 300 ms later.
                popAdapter.setIsCheckedIndex(i);

                catalogId = popList.get(i).getCatalog_id();
                title = popList.get(i).getCatalog_name();
                actionbar.setTitleTxt(title);
                page = 1;
                loadData();

                mGridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupView.dismiss();
                    }
                }, 300);
            }
        });

    }

    @Override
    protected void initRequestParams() {
        // loadData uses both objects on every request, so they must exist before its first call.
        requestVideoTypeListBean = new RequestVideoTypeListBean();
        gson = new Gson();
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
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Maps the checked button to rank by position: the first child gives 1, the second 2, and
        // any other id 3. Each change restarts at page 1.
        if (radioGroup.getChildAt(0).getId() == i) {
            rank = 1;
        } else if (radioGroup.getChildAt(1).getId() == i) {
            rank = 2;
        } else {
            rank = 3;
        }
        page = 1;
        loadData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter:
                // Opening the filter popup switches the icon and text to their highlighted look
                // and shows myView; onPopDismiss reverses all three.
                filterImage.setBackgroundResource(R.mipmap.ic_triangle_no_normal);
                filterText.setTextColor(getResources().getColor(R.color.white));
                findViewById(R.id.myView).setVisibility(View.VISIBLE);
                popupView.showAtView(findViewById(R.id.layout));
                break;
        }
    }

    // 获取筛选弹出视图
    private View getPopView() {
        View view = LayoutInflater.from(this).inflate(R.layout.video_type_pop_layout, null);
        mGridView = (GridViewForScrollView) view.findViewById(R.id.gridView);
        return view;
    }

    @Override
    public void onRefresh() {
        // Refresh waits 3 seconds, then reloads page 1.
        xListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadData();
            }
        }, 3000);
    }

    @Override
    public void onLoadMore() {
        // Load-more waits 3 seconds, then increments page before requesting it; the increment
        // stays even if that request fails.
        xListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                loadData();
            }
        }, 3000);
    }

    @Override
    public void onAnewLoadListener() {
        // The retry from the frame layout repeats the request for the current catalog, rank and
        // page.
        loadData();
    }
}
