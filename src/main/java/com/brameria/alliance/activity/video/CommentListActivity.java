/*
 * Shows the paged comments for one video and lets the user post a new comment. loadData relies on
 * the request bean and Gson that initRequestParams creates, and on the list and adapter that
 * initListData binds to the XListView. onRefresh sets page to 1 and onLoadMore raises it; both
 * then call loadData, which replaces the shared list on page 1 and appends to it on later pages.
 * sendComment posts the text that isCommContent captured. When the response code is zero it
 * reloads from page 1 so the new comment appears.
 */
package com.brameria.alliance.activity.video;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.adapter.video.CommentAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.video.CommentBean;
import com.brameria.alliance.bean.video.RequestCommentListBean;
import com.brameria.alliance.bean.video.RequestSendCommentBean;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.KeyBoardUtils;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.NetUtils;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.brameria.alliance.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity implements
		Actionbar.ActionbarOnClickListener, XListView.IXListViewListener, View.OnClickListener,
		BaseFrameLayout.OnAnewLoadListener {
	private Actionbar actionbar;
	private XListView xListView;
	private CommentAdapter adapter;
	private List<CommentBean.DataBean.ListBean> list;
	private RequestCommentListBean requestCommentListBean;
	/**
	 * Page number sent with each list request, starting at 1; onRefresh, onLoadMore and a
	 * successful send change it.
	 */
	private int page = 1;
	private long videoId;
	private LinearLayout goCommentLayout;
	private RelativeLayout commentLayout;
	private TextView cancelText, sendText;
	private EditText commentEdit;
	private Gson gson;
	private RequestSendCommentBean requestSendCommentBean;
	private ZProgressHUD dialog;
	/**
	 * Filled by isCommContent and then read by sendComment, so the check must run before the send.
	 */
	private String commContent;

	@Override
	protected int setContentView() {
		return R.layout.activity_comment;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		xListView = (XListView) findViewById(R.id.listView);
		goCommentLayout = (LinearLayout) findViewById(R.id.go_comm_layout);
		commentLayout = (RelativeLayout) findViewById(R.id.write_comm_layout);
		cancelText = (TextView) findViewById(R.id.cancel_comm_text);
		sendText = (TextView) findViewById(R.id.send_comm_text);
		commentEdit = (EditText) findViewById(R.id.comm_edit);
		dialog = new ZProgressHUD(this);
		// Falls back to 0 when the intent has no "videoId" extra.
		videoId = getIntent().getLongExtra("videoId", 0);
	}

	@Override
	protected void initData() {
		initListData();
		loadData();
	}

	/**
	 * 加载评论列表
	 */
	private void loadData() {
		// The same request bean is reused for every call; only the video id and the page are
		// overwritten here.
		requestCommentListBean.setVideo_id(videoId);
		requestCommentListBean.setPage(page);

		LogUtil.e("params:" + gson.toJson(requestCommentListBean));
		HttpUtil.post(this, API.VIDEO_COMMENT_LIST_URL,
				gson.toJson(requestCommentListBean),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						try {
							LogUtil.e(new String(responseBody));
							JSONObject js = new JSONObject(new String(responseBody));
							// optInt gives 0 when "code" is absent, so a body without that key
							// takes the success branch too.
							if (js.optInt("code") == 0) {
								// fastjson parses the same body a second time into the typed bean;
								// the org.json pass above only reads the code.
								CommentBean commentBean = JSON.parseObject(
										new String(responseBody),
										CommentBean.class);
								if (commentBean != null
										&& commentBean.getData() != null
										&& commentBean.getData().getList() != null) {
									// An empty page, for example page 3 returning [], sets the
									// no-loading flag; any non-empty page clears it.
									if (commentBean.getData().getList()
											.isEmpty()) {
										xListView.setMNoLoading(true);
									} else {
										xListView.setMNoLoading(false);
									}
									// Only page 1 decides whether pull-to-load stays on: with
									// pageSize 10, 4 items turn it off and 10 items keep it on.
									// Later pages leave it as it is.
									if (page == 1
											&& commentBean.getData().getList()
													.size() < commentBean
													.getData().getPageSize()) {
										xListView.setPullLoadEnable(false);
									} else if (page == 1) {
										xListView.setPullLoadEnable(true);
									}
									// 判断一下是否是第一次加载这个界面，如果有数据,就显示内容界面
									if (page == 1
											&& commentBean.getData().getList()
													.isEmpty()) {
										baseFrameLayout.setState(2);
									} else {
										baseFrameLayout.setState(3);
									}
									// Clearing on page 1 makes a refresh or a reload after sending
									// replace the list instead of duplicating it.
									if (page == 1) {
										if (!list.isEmpty()) {
											list.clear();
										}
									}
									list.addAll(commentBean.getData().getList());
									adapter.notifyDataSetChanged();
								} else {
									// A missing data object or list is treated like a nonzero
									// code.
									baseFrameLayout.setState(1);
								}
							} else {
								baseFrameLayout.setState(1);
							}
							// Stops whichever gesture started this request, chosen by the current
							// page.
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
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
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

	/**
	 * The adapter holds this same List instance, so loadData only has to mutate it and call
	 * notifyDataSetChanged.
	 */
	private void initListData() {
		list = new ArrayList<>();
		adapter = new CommentAdapter(this, list);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setAutoLoadEnable(true);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		sendText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		goCommentLayout.setOnClickListener(this);
		baseFrameLayout.setListener(this);
	}

	@Override
	protected void initRequestParams() {
		requestCommentListBean = new RequestCommentListBean();
		gson = new Gson();
		requestSendCommentBean = new RequestSendCommentBean();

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
		page++;
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Swaps the entry bar for the writing panel and raises the keyboard on the edit field.
		case R.id.go_comm_layout:
			goCommentLayout.setVisibility(View.GONE);
			commentLayout.setVisibility(View.VISIBLE);
			KeyBoardUtils.openKeybord(commentEdit, this);
			commentEdit.requestFocus();
			break;
		case R.id.cancel_comm_text:
			goCommentLayout.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.GONE);
			KeyBoardUtils.closeKeybord(commentEdit, this);
			break;
		case R.id.send_comm_text:
			// isCommContent also stores the text in commContent, which sendComment then sends.
			if (isCommContent()) {
				sendComment();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 判断评论内容是否为空
	 */
	private boolean isCommContent() {
		commContent = commentEdit.getText().toString();
		// TextUtils.isEmpty rejects only null or zero-length text, so text made only of spaces
		// passes.
		if (TextUtils.isEmpty(commContent)) {
			ToastUtil.showShort("评论内容不能为空");
			return false;
		} else {
			return true;
		}
	}

	// 发布评论
	private void sendComment() {
		// When offline, the panel and the typed text stay as they are, because hiding them happens
		// only in the connected branch.
		if (!NetUtils.isConnected(this)) {
			ToastUtil.showShort("无网络连接");
		} else {
			goCommentLayout.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.GONE);
			KeyBoardUtils.closeKeybord(commentEdit, this);

			dialog.setMessage("评论中...");
			dialog.show();
			requestSendCommentBean.setVideo_id(videoId);
			requestSendCommentBean.setContent(commContent);
			requestSendCommentBean.setUser_id(AppConfig.getInstance()
					.getUserData().getUser_id());
			HttpUtil.post(this, API.COMMENT_VIDEO_URL,
					gson.toJson(requestSendCommentBean),
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							try {
								JSONObject js = new JSONObject(new String(responseBody));
								if (js.optInt("code") == 0) {
									dialog.dismissWithSuccess("评论成功");
									// The edit field is cleared only on success, so a failed send
									// keeps the typed text.
									commentEdit.setText("");
									page = 1;
									loadData();
								} else {
									dialog.dismissWithFailure("评论失败");
								}
							} catch (JSONException e) {
								dialog.dismissWithFailure("评论失败");
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							dialog.dismissWithFailure("连接超时");
						}

					});
		}

	}

	@Override
	public void onAnewLoadListener() {
		loadData();
	}
}
