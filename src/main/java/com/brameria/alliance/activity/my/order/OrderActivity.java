/*
 * Lists the user's orders page by page in an XListView, backed by one list that the adapter
 * shares. The page field drives every request: pull-to-refresh resets it to 1 and replaces the
 * rows, load-more raises it and appends, and the base frame's retry callback resends the current
 * page. Each response sets the frame state (2 for an empty first page, 3 when rows arrive, 1 on
 * errors). It also judges whether more pages remain by comparing the row count with pageSize and
 * stops whichever spinner matches page. initRequestParams must create the request bean and Gson
 * before the first load.
 */
package com.brameria.alliance.activity.my.order;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.adapter.my.order.OrderAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.my.order.OrderBean;
import com.brameria.alliance.bean.my.order.RequestOrderBean;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class OrderActivity extends BaseActivity implements
		Actionbar.ActionbarOnClickListener, XListView.IXListViewListener,
		BaseFrameLayout.OnAnewLoadListener {

	private Actionbar actionbar;
	private XListView xListView;
	private Gson gson;
	private RequestOrderBean requestOrderBean;
	/**
	 * The same instance is handed to OrderAdapter and is changed in place, never replaced, so
	 * notifyDataSetChanged sees the new rows.
	 */
	private List<OrderBean.DataBean.ListBean> list;
	private OrderAdapter adapter;
	// 分页
	private int page = 1;

	@Override
	protected int setContentView() {
		return R.layout.activity_order;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		xListView = (XListView) findViewById(R.id.listView);
		setStatusBarColor(R.color.transparent);
	}

	@Override
	protected void initData() {
		initListData();
		loadData();
	}

	private void initListData() {
		list = new ArrayList<>();
		adapter = new OrderAdapter(OrderActivity.this, list);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setAutoLoadEnable(true);
		xListView.setAdapter(adapter);
	}

	private void loadData() {
		// The callbacks read page again to choose between stopRefresh and stopLoadMore.
		requestOrderBean.setPage(page);
		requestOrderBean.setUser_id(AppConfig.getInstance().getUserData()
				.getUser_id());
		HttpUtil.post(this, API.MY_ORDER_URL, gson.toJson(requestOrderBean),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							LogUtil.e(new String(responseBody));
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							if (jsonObject.optInt("code") == 0) {
								OrderBean orderBean = JSON.parseObject(new String(responseBody),OrderBean.class);
								if (orderBean != null
										&& orderBean.getData() != null
										&& orderBean.getData().getList() != null) {
									// A short page marks the end: with pageSize 10, 7 rows sets
									// no-more-loading and 10 rows clears it.
									if (orderBean.getData().getList().size() < orderBean.getData().getPageSize()) {
										xListView.setMNoLoading(true);
									} else {
										xListView.setMNoLoading(false);
									}
									if (page == 1
											&& orderBean.getData().getList()
													.isEmpty()) {
										baseFrameLayout.setState(2);
									} else {
										baseFrameLayout.setState(3);
									}
									// Only the first page switches pull-load: 7 of 10 rows turns
									// it off, a full page turns it on, and later pages leave it as
									// it is.
									if (page == 1
											&& orderBean.getData().getList()
													.size() < orderBean.getData().getPageSize()) {
										xListView.setPullLoadEnable(false);
									} else if (page == 1) {
										xListView.setPullLoadEnable(true);
									}
									// The old rows are cleared only once the refresh response
									// arrives, so they stay on screen until the new ones replace
									// them.
									if (page == 1 && !list.isEmpty()) {
										list.clear();
									}
									list.addAll(orderBean.getData().getList());
									adapter.notifyDataSetChanged();
								}
							} else {
								// A non-zero code leaves the list untouched but still stops the
								// spinner below.
								baseFrameLayout.setState(1);
							}
							if (page == 1) {
								xListView.stopRefresh();
							} else {
								xListView.stopLoadMore();
							}
						} catch (JSONException e) {
							baseFrameLayout.setState(1);
							if (page == 1) {
								xListView.stopRefresh();
							} else {
								xListView.stopLoadMore();
							}
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.showShort("连接超时");
						baseFrameLayout.setState(1);
						if (page == 1) {
							xListView.stopRefresh();
						} else {
							xListView.stopLoadMore();
						}
					}
				});
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		baseFrameLayout.setListener(this);
	}

	@Override
	protected void initRequestParams() {
		requestOrderBean = new RequestOrderBean();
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
	public void onRefresh() {
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// page is raised before the request, so after a failure it stays raised and a retry
		// resends that same page.
		page++;
		loadData();
	}

	@Override
	public void onAnewLoadListener() {
		// Retries the current page without resetting it to 1.
		loadData();
	}
}
