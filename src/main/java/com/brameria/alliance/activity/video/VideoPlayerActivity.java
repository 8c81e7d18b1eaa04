/*
 * Shows one video or series and plays an episode from it. loadDetail fetches the details, and
 * showDetail fills the shared videos and recommends lists, picks a starting episode and calls
 * play. play either shows a lock panel, or plays a local copy or the streamed file and records the
 * play. Like, collect and buy post the current detail's id and update the screen from the server's
 * answer. Download queues the checked episodes in the local table and starts DownloadService. The
 * screen registers on the default event bus so that refreshAuth can reload the details.
 */
package com.brameria.alliance.activity.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.bokecc.sdk.mobile.download.Downloader;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.activity.login.LoginActivity;
import com.brameria.alliance.adapter.video.CompilationsVideoAdapter;
import com.brameria.alliance.adapter.video.RecommendVideoAdapter;
import com.brameria.alliance.adapter.video.VideoPlayerPopAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.api.HttpDomain;
import com.brameria.alliance.bean.download.DownloadVideoBean;
import com.brameria.alliance.bean.home.video.PlayerRecordsBean;
import com.brameria.alliance.bean.pay.PayOrderBean;
import com.brameria.alliance.bean.video.RequestPlayerRecordBean;
import com.brameria.alliance.bean.video.RequestVideoDetailBean;
import com.brameria.alliance.bean.video.VideoDetailBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.dao.DBUtil;
import com.brameria.alliance.fragment.CollectFragment;
import com.brameria.alliance.service.DownloadService;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.DateUtil;
import com.brameria.alliance.util.FileSearchVideoUtil;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.GridViewForScrollView;
import com.brameria.alliance.widget.ListViewForScrollView;
import com.brameria.alliance.widget.PopupView;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 类的作用：视频播放、选集、推荐、点赞、收藏、下载、购买、评论
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener,
		Actionbar.ActionbarOnClickListener, BaseFrameLayout.OnAnewLoadListener {
	private Actionbar actionbar;
	private VideoView videoView;
	private LinearLayout lockLayout;
	private TextView lockText, nameText, infoText, likeText, collectText, compilationsTitle;
	private Button buyBtn;
	private ListViewForScrollView compilationsListView;
	private GridViewForScrollView recommendGridView;
	private CompilationsVideoAdapter compilationsAdapter;
	private RecommendVideoAdapter recommendAdapter;
	private List<VideoDetailBean.DataBean.VideosBean> videos;
	private List<VideoDetailBean.DataBean.RecommendVideosBean> recommends;
	private PopupView popupView;
	private VideoPlayerPopAdapter popAdapter;
	private Button popAllBtn;
	private boolean isAll;
	private ZProgressHUD dialog;
	private Gson gson;
	private RequestVideoDetailBean requestVideoDetailBean;

	/**
	 * These come from the intent: the video or series id, a type (replaced by a nonzero type from
	 * the server), an optional local file path, and an optional episode index that is -1 when
	 * absent.
	 */
	private long videoId;
	private int type;
	private String file;
	private int videoIndex = -1;
	/**
	 * Server detail for the current video. It stays null until loadDetail succeeds, and onClick
	 * ignores every tap while it is null.
	 */
	private VideoDetailBean.DataBean detail;
	/**
	 * The episode being played. It is kept across reloads so a refresh stays on the same episode,
	 * and firstIndex replaces it only when it is out of range.
	 */
	private int curIndex = -1;

	public VideoPlayerActivity() {
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_video_player;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		videoView = (VideoView) findViewById(R.id.video_view);
		lockLayout = (LinearLayout) findViewById(R.id.lock_layout);
		lockText = (TextView) findViewById(R.id.lock_text);
		buyBtn = (Button) findViewById(R.id.buy_btn);
		nameText = (TextView) findViewById(R.id.video_name);
		infoText = (TextView) findViewById(R.id.video_info);
		likeText = (TextView) findViewById(R.id.like_text);
		collectText = (TextView) findViewById(R.id.collect_text);
		compilationsTitle = (TextView) findViewById(R.id.compilations_title);
		compilationsListView = (ListViewForScrollView) findViewById(R.id.compilations_listView);
		recommendGridView = (GridViewForScrollView) findViewById(R.id.recommend_gridView);
		setStatusBarColor(R.color.transparent);
		dialog = new ZProgressHUD(this);
		videoView.setMediaController(new MediaController(this));

		Intent intent = getIntent();
		videoId = intent.getLongExtra("videoId", 0);
		type = intent.getIntExtra("type", 0);
		file = intent.getStringExtra("file");
		videoIndex = intent.getIntExtra("videoIndex", -1);
		// Registered here and unregistered in onDestroy; refreshAuth is the subscriber method.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData() {
		videos = new ArrayList<>();
		recommends = new ArrayList<>();
		compilationsAdapter = new CompilationsVideoAdapter(this, videos);
		compilationsListView.setAdapter(compilationsAdapter);
		recommendAdapter = new RecommendVideoAdapter(this, recommends);
		recommendGridView.setAdapter(recommendAdapter);
		popupView = new PopupView(this);
		// getPopView creates popAdapter over the same videos list the compilation list uses, so
		// filling videos in showDetail feeds both.
		popupView.setCustomLayout(getPopView());
		// loadDetail needs requestVideoDetailBean and gson, which initRequestParams has already
		// built because BaseActivity calls it before initData.
		loadDetail();
	}

	private View getPopView() {
		View view = LayoutInflater.from(this).inflate(R.layout.video_player_pop_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.pop_listView);
		popAdapter = new VideoPlayerPopAdapter(this, videos);
		listView.setAdapter(popAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Tapping anywhere on a row toggles that row's checkbox; download reads the checked
			// episodes from popAdapter.getCheckedData.
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
				((CheckBox) v.findViewById(R.id.checkbox)).toggle();
			}
		});
		popAllBtn = (Button) view.findViewById(R.id.pop_all_btn);
		popAllBtn.setOnClickListener(this);
		view.findViewById(R.id.pop_download_btn).setOnClickListener(this);
		return view;
	}

	private void loadDetail() {
		requestVideoDetailBean.setVideo_id(videoId);
		requestVideoDetailBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
		HttpUtil.post(this, API.VIDEO_DETAIL_URL, gson.toJson(requestVideoDetailBean), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					LogUtil.e("视频详情：" + new String(bytes));
					JSONObject js = new JSONObject(new String(bytes));
					// Only a code-0 body is mapped to VideoDetailBean. Any other code, a missing
					// data object or unparsable JSON leads to the same error state, from which
					// onAnewLoadListener reloads.
					VideoDetailBean bean = js.optInt("code") == 0 ? JSON.parseObject(new String(bytes), VideoDetailBean.class) : null;
					if (bean == null || bean.getData() == null) {
						baseFrameLayout.setState(1);
						return;
					}
					baseFrameLayout.setState(3);
					showDetail(bean.getData());
				} catch (JSONException e) {
					baseFrameLayout.setState(1);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				ToastUtil.showShort("连接超时");
				baseFrameLayout.setState(1);
			}
		});
	}

	private void showDetail(VideoDetailBean.DataBean data) {
		detail = data;
		// A server type of 0 keeps the intent's type. Type 1 makes the info line show the episode
		// count, and any other type shows the duration through DateUtil.getHH_mm.
		if (data.getType() != 0) {
			type = data.getType();
		}
		actionbar.setTitleTxt(data.getVideo_name());
		nameText.setText(data.getVideo_name());
		infoText.setText((type == 1 ? "共" + data.getTotal_count() + "集" : DateUtil.getHH_mm(data.getTime()))
				+ "    " + data.getLook_count() + "人观看");
		showTouch(data.getIs_touch(), data.getTouch_count());
		collectText.setText(data.getIs_collect() == 1 ? "已收藏" : "收藏");
		videos.clear();
		if (data.getVideos() != null) {
			videos.addAll(data.getVideos());
		}
		recommends.clear();
		if (data.getRecommend_videos() != null) {
			recommends.addAll(data.getRecommend_videos());
		}
		// The episode list and its title are shown only when there is more than one episode.
		compilationsTitle.setVisibility(videos.size() > 1 ? View.VISIBLE : View.GONE);
		compilationsListView.setVisibility(videos.size() > 1 ? View.VISIBLE : View.GONE);
		recommendAdapter.notifyDataSetChanged();
		// The popup's checkboxes are cleared because the list they point into has just been
		// replaced.
		popAdapter.setAllCheckBox(false);
		if (curIndex < 0 || curIndex >= videos.size()) {
			curIndex = firstIndex();
		}
		compilationsAdapter.notifyDataSetChanged();
		// Playback starts only when nothing is playing. A reload during playback, such as one
		// through refreshAuth, updates the texts and lists without restarting the video.
		if (!videos.isEmpty() && !videoView.isPlaying()) {
			play(curIndex);
		}
	}

	/** The episode to start with: videoIndex, else the one whose cached file was given, else the one with videoId. */
	private int firstIndex() {
		// For example, with videoIndex -1, file "/x/Ep2.mp4" and episodes named Ep1 and Ep2, the
		// name pass returns 1. With no match on index, file or id, episode 0 is used.
		if (videoIndex >= 0 && videoIndex < videos.size()) {
			return videoIndex;
		}
		for (int i = 0; i < videos.size(); i++) {
			if (!TextUtils.isEmpty(file) && new File(file).getName().equals(videos.get(i).getVideo_name() + ".mp4")) {
				return i;
			}
		}
		for (int i = 0; i < videos.size(); i++) {
			if (videos.get(i).getVideo_id() == videoId) {
				return i;
			}
		}
		return 0;
	}

	private boolean mayPlay() {
		// && binds before ||, so is_buy 1 alone allows play. Otherwise the price must be 0 or less
		// and is_vip 0: price 0 with is_vip 1 is locked.
		return detail.getIs_buy() == 1 || detail.getPrice() <= 0 && detail.getIs_vip() == 0;
	}

	private void play(int index) {
		curIndex = index;
		VideoDetailBean.DataBean.VideosBean video = videos.get(index);
		compilationsAdapter.setCurrPlayFlag(video.getVideo_id());
		// Playback stops before the lock check, so switching to a locked episode also stops the
		// previous one.
		videoView.stopPlayback();
		if (!mayPlay()) {
			// The buy button appears only for a positive price. Price 9.9 with is_vip 1 reads
			// "付费视频 ¥9.9，VIP会员可免费观看", while price 0 with is_vip 1 reads "VIP会员专享视频" and has no buy
			// button.
			lockLayout.setVisibility(View.VISIBLE);
			buyBtn.setVisibility(detail.getPrice() > 0 ? View.VISIBLE : View.GONE);
			lockText.setText(detail.getPrice() > 0 ? "付费视频 ¥" + detail.getPrice() + (detail.getIs_vip() == 1 ? "，VIP会员可免费观看" : "")
					: "VIP会员专享视频");
			return;
		}
		lockLayout.setVisibility(View.GONE);
		// A local copy is used before streaming. Without one, the URL is built from the episode's
		// cc_id under HttpDomain.DOMAIN_IMAGE.
		String path = localFile(video);
		if (path != null) {
			videoView.setVideoPath(path);
		} else {
			videoView.setVideoURI(Uri.parse(HttpDomain.DOMAIN_IMAGE + "/video/" + video.getCc_id() + ".mp4"));
		}
		videoView.start();
		addRecord(video, path);
	}

	private String localFile(VideoDetailBean.DataBean.VideosBean video) {
		// The intent's file is used only if it exists and its name is the episode name plus .mp4.
		// Otherwise FileSearchVideoUtil checks the cache, and null means stream.
		if (!TextUtils.isEmpty(file) && new File(file).exists() && new File(file).getName().equals(video.getVideo_name() + ".mp4")) {
			return file;
		}
		if (FileSearchVideoUtil.isNativeExistVideo(video.getVideo_name())) {
			return cacheFile(video.getVideo_name());
		}
		return null;
	}

	private String cacheFile(String title) {
		// download() stores this same path, which is how localFile later finds a downloaded copy
		// by its title.
		return new File(Constants.VIDEO_CACHE_DIR, title + ".mp4").getAbsolutePath();
	}

	/** Counts the play on the server and keeps one play-history row per video for this user. */
	private void addRecord(VideoDetailBean.DataBean.VideosBean video, String path) {
		RequestPlayerRecordBean request = new RequestPlayerRecordBean();
		request.setVideo_id(video.getVideo_id());
		// The server call sends only the episode id, and its reply is only logged.
		HttpUtil.post(this, API.ADD_RECORD_VIDEO_URL, gson.toJson(request), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				LogUtil.e("播放记录：" + new String(bytes));
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
			}
		});
		DBUtil db = DBUtil.getInstance(this);
		// Local rows are keyed by the series id from detail, not the episode id. Playing another
		// episode of the same series replaces the row, and path is null when the episode is
		// streamed.
		String id = String.valueOf(detail.getVideo_id());
		for (PlayerRecordsBean old : (List<PlayerRecordsBean>) db.query(Constants.TABLE_PLAYER)) {
			if (id.equals(old.getVideo_id())) {
				db.delete(old.get_id(), Constants.TABLE_PLAYER);
			}
		}
		PlayerRecordsBean record = new PlayerRecordsBean();
		record.setUser_id(String.valueOf(AppConfig.getInstance().getUserData().getUser_id()));
		record.setVideo_id(id);
		record.setFile(path);
		record.setType(type);
		record.setVideo_name(detail.getVideo_name());
		record.setLook_count(detail.getLook_count());
		record.setImg_path(detail.getImg_path());
		record.setVideo_count(detail.getTotal_count());
		record.setTime(detail.getTime());
		db.insert(record, Constants.TABLE_PLAYER);
	}

	private void showTouch(int isTouch, int count) {
		likeText.setText((isTouch == 1 ? "已赞 " : "点赞 ") + count);
	}

	private boolean checkLogin() {
		// When not logged in, this opens LoginActivity and returns false, and the caller skips its
		// action.
		if (!AppConfig.getInstance().getIsLogin()) {
			ActivitySkipUtil.skip(this, LoginActivity.class);
			return false;
		}
		return true;
	}

	private String userVideoJson() {
		// Like, collect and buy all send the detail id and user id in the same request shape as
		// the detail load.
		RequestVideoDetailBean request = new RequestVideoDetailBean();
		request.setVideo_id(detail.getVideo_id());
		request.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
		return gson.toJson(request);
	}

	private void like() {
		HttpUtil.post(this, API.LIKE_VIDEO_URL, userVideoJson(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					JSONObject js = new JSONObject(new String(bytes));
					JSONObject data = js.optJSONObject("data");
					// The new like state and count come from the server and replace the local
					// values; nothing is toggled locally.
					if (js.optInt("code") == 0 && data != null) {
						detail.setIs_touch(data.optInt("is_touch"));
						detail.setTouch_count(data.optInt("touch_count"));
						showTouch(detail.getIs_touch(), detail.getTouch_count());
					} else {
						ToastUtil.showShort("点赞失败");
					}
				} catch (JSONException e) {
					ToastUtil.showShort("点赞失败");
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				ToastUtil.showShort("连接超时");
			}
		});
	}

	private void collect() {
		HttpUtil.post(this, API.COLL_OR_CANCEL_URL, userVideoJson(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					JSONObject js = new JSONObject(new String(bytes));
					JSONObject data = js.optJSONObject("data");
					if (js.optInt("code") == 0 && data != null) {
						detail.setIs_collect(data.optInt("is_collect"));
						collectText.setText(detail.getIs_collect() == 1 ? "已收藏" : "收藏");
						ToastUtil.showShort(detail.getIs_collect() == 1 ? "收藏成功" : "已取消收藏");
						// A CollectFragment instance is posted on the default bus after each
						// change in collect state.
						EventBus.getDefault().post(new CollectFragment());
					} else {
						ToastUtil.showShort("收藏失败");
					}
				} catch (JSONException e) {
					ToastUtil.showShort("收藏失败");
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				ToastUtil.showShort("连接超时");
			}
		});
	}

	private void buy() {
		dialog.setMessage("创建订单中...");
		dialog.show();
		HttpUtil.post(this, API.CREATE_VIDEO_ORDER_URL, userVideoJson(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					JSONObject js = new JSONObject(new String(bytes));
					// An order counts as created only for code 0 with data. Otherwise the server's
					// msg or a fixed text is shown. The whole PayOrderBean is passed as a
					// Serializable to PayVideoActivity.
					PayOrderBean bean = js.optInt("code") == 0 ? JSON.parseObject(new String(bytes), PayOrderBean.class) : null;
					if (bean == null || bean.getData() == null) {
						dialog.dismissWithFailure(TextUtils.isEmpty(js.optString("msg")) ? "创建订单失败" : js.optString("msg"));
						return;
					}
					dialog.dismiss();
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					ActivitySkipUtil.skip(VideoPlayerActivity.this, PayVideoActivity.class, bundle);
				} catch (JSONException e) {
					dialog.dismissWithFailure("创建订单失败");
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				dialog.dismissWithFailure("连接超时");
			}
		});
	}

	/** Queues the checked episodes (state WAIT) and lets DownloadService start the first one if it is idle. */
	private void download() {
		List<VideoDetailBean.DataBean.VideosBean> checked = popAdapter.getCheckedData();
		if (checked.isEmpty()) {
			ToastUtil.showShort("请选择要下载的视频");
			return;
		}
		DBUtil db = DBUtil.getInstance(this);
		List<DownloadVideoBean> rows = (List<DownloadVideoBean>) db.query(Constants.TABLE_DOWNLOAD);
		DownloadVideoBean first = null;
		for (VideoDetailBean.DataBean.VideosBean video : checked) {
			boolean queued = false;
			for (DownloadVideoBean row : rows) {
				// An episode is skipped when any download row already has its cc_id, or when it
				// has no cc_id or no name.
				queued |= video.getCc_id() != null && video.getCc_id().equals(row.getCc_id());
			}
			if (queued || TextUtils.isEmpty(video.getCc_id()) || TextUtils.isEmpty(video.getVideo_name())) {
				continue;
			}
			DownloadVideoBean bean = new DownloadVideoBean();
			bean.setUserId(AppConfig.getInstance().getUserData().getUser_id());
			bean.setCc_id(video.getCc_id());
			bean.setVideoId(String.valueOf(video.getVideo_id()));
			bean.setParent_id(String.valueOf(detail.getVideo_id()));
			bean.setType(type);
			bean.setVideoName(video.getVideo_name());
			bean.setFile(cacheFile(video.getVideo_name()));
			bean.setImage(video.getImg_path());
			bean.setSpecialImage(detail.getImg_path());
			bean.setSpecialName(detail.getVideo_name());
			bean.setCountLook(detail.getLook_count());
			// The position in the full episode list, matching the videoIndex extra this screen
			// reads.
			bean.setVideoIndex(videos.indexOf(video));
			bean.setState(Downloader.WAIT);
			db.insert(bean, Constants.TABLE_DOWNLOAD);
			// first keeps the first newly inserted row; only that row is handed to
			// DownloadService.
			if (first == null) {
				first = bean;
			}
		}
		popupView.dismiss();
		// Every checked episode was already queued or had no cc_id or name.
		if (first == null) {
			ToastUtil.showShort("所选视频已在下载列表中");
			return;
		}
		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra("videoId", first.getCc_id());
		intent.putExtra("title", first.getVideoName());
		intent.putExtra("file", first.getFile());
		startService(intent);
		// An empty DownloadVideoBean is posted on the default bus after new rows are inserted.
		EventBus.getDefault().post(new DownloadVideoBean());
		ToastUtil.showShort("已加入下载列表");
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		baseFrameLayout.setListener(this);
		buyBtn.setOnClickListener(this);
		likeText.setOnClickListener(this);
		collectText.setOnClickListener(this);
		findViewById(R.id.download_text).setOnClickListener(this);
		findViewById(R.id.comment_text).setOnClickListener(this);
		compilationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				play(i);
			}
		});
		recommendGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Bundle bundle = new Bundle();
				bundle.putLong("videoId", recommends.get(i).getVideo_id());
				bundle.putInt("type", recommends.get(i).getType());
				// A recommended video opens a new instance of this same screen with its own id and
				// type.
				ActivitySkipUtil.skip(VideoPlayerActivity.this, VideoPlayerActivity.class, bundle);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (detail == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.comment_text:
				Bundle bundle = new Bundle();
				bundle.putLong("videoId", detail.getVideo_id());
				ActivitySkipUtil.skip(this, CommentListActivity.class, bundle);
				break;
			case R.id.like_text:
				if (checkLogin()) {
					like();
				}
				break;
			case R.id.collect_text:
				if (checkLogin()) {
					collect();
				}
				break;
			case R.id.buy_btn:
				if (checkLogin()) {
					buy();
				}
				break;
			case R.id.download_text:
				if (!checkLogin()) {
					break;
				}
				// Download follows the same rule as playback. The popup opens with every box
				// cleared and the select-all state reset.
				if (!mayPlay()) {
					ToastUtil.showShort(detail.getPrice() > 0 ? "购买后才能下载" : "VIP会员才能下载");
				} else if (!videos.isEmpty()) {
					isAll = false;
					popAllBtn.setText("全选");
					popAdapter.setAllCheckBox(false);
					popupView.showAtLocation(baseFrameLayout, Gravity.BOTTOM);
				}
				break;
			case R.id.pop_all_btn:
				// isAll flips between selecting and clearing every episode, and the button label
				// names the next action.
				isAll = !isAll;
				popAdapter.setAllCheckBox(isAll);
				popAllBtn.setText(isAll ? "反选" : "全选");
				break;
			case R.id.pop_download_btn:
				download();
				break;
		}
	}

	@Subscriber
	public void refreshAuth(VideoPlayerActivity activity) {
		loadDetail();
	}

	@Override
	protected void initRequestParams() {
		requestVideoDetailBean = new RequestVideoDetailBean();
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
	public void onAnewLoadListener() {
		loadDetail();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The unregister pairs with the register in initView.
		EventBus.getDefault().unregister(this);
		videoView.stopPlayback();
	}
}
