/*
 * Shows the unfinished downloads, one row per group, and keeps them in step with the download
 * table and the download service. loadData rebuilds the shared list and hashMap from DBUtil's
 * download table. The login, refresh and finish events call it, and so do state changes and size
 * updates, so the adapter mirrors the table. Progress and state callbacks from the adapter are
 * moved onto the UI thread and written to the table. A state of 400 starts the next unfinished
 * video through DownloadService. initListData must run before loadData, since it creates the list,
 * map and adapter that loadData fills.
 */
package com.brameria.alliance.fragment.download;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.download.Downloader;
import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.download.DownloadControlActivity;
import com.brameria.alliance.activity.login.LoginActivity;
import com.brameria.alliance.activity.my.setting.SettingActivity;
import com.brameria.alliance.adapter.download.DownloadingAdapter;
import com.brameria.alliance.bean.download.DownloadVideoBean;
import com.brameria.alliance.bean.download.Downloaded;
import com.brameria.alliance.bean.download.DownloadingBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.dao.DBUtil;
import com.brameria.alliance.fragment.BaseFragment;
import com.brameria.alliance.service.DownloadService;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.FileSizeUtil;
import com.brameria.alliance.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 下载中
 */
public class DownloadingFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, DownloadingAdapter.OnDownloadListener {
	/**
	 * Request code sent along with the group to DownloadControlActivity when a row is tapped.
	 */
	private static final int REQ_CONTROL = 100;
	private ListView xListView;

	public DownloadingAdapter adapter;

	/**
	 * Backing list of the adapter, holding one representative row per group.
	 */
	private List<DownloadVideoBean> list;
	/**
	 * Maps a group key to every unfinished row in that group. The key is videoId for type 2 rows
	 * and parent_id otherwise, the same rule used in loadData, onItemClick and publishProgress.
	 */
	private HashMap<String, List<DownloadVideoBean>> hashMap;

	public LinearLayout deleteLayout;

	@Override
	protected int setContentView() {
		return R.layout.fragment_downloading;
	}

	@Override
	protected boolean setActionBarView() {
		return false;
	}

	// 用户登录成功后，更新页面
	@Subscriber
	public void login(LoginActivity activity) {
		loadData();
	}

	// 刷新下载列表
	@Subscriber
	public void refreshDownloading(DownloadVideoBean bean) {
		loadData();
	}

	// 下载完成后
	@Subscriber
	public void downloaded(Downloaded bean) {
		LogUtil.e("下载完成");
		// An event with an empty or null video id is ignored, so nothing is written and the list
		// is not reloaded.
		if (!TextUtils.isEmpty(bean.getVideoId())) {
			// 重设数据库
			updateDao(bean);
			// 刷新页面
			loadData();
		}
	}

	private void updateDao(Downloaded bean) {
		// Only the first table row whose cc_id equals the event's video id is set to FINISH. Since
		// loadData skips FINISH rows, the finished video drops out on the following reload.
		List<DownloadVideoBean> downList = (List<DownloadVideoBean>) DBUtil
				.getInstance(getActivity()).query(Constants.TABLE_DOWNLOAD);
		if (downList != null && !downList.isEmpty()) {
			for (int i = 0; i < downList.size(); i++) {
				DownloadVideoBean videoBean = downList.get(i);
				if (videoBean.getCc_id().equals(bean.getVideoId())) {
					videoBean.setState(Downloader.FINISH);
					DBUtil.getInstance(getActivity()).update(videoBean,
							videoBean.get_id() + "", Constants.TABLE_DOWNLOAD);
					return;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void loadData() {
		// Both containers are cleared in place rather than replaced, because the adapter was built
		// around this list object.
		if (!list.isEmpty()) {
			list.clear();
		}
		if (!hashMap.isEmpty()) {
			hashMap.clear();
		}
		List<DownloadVideoBean> downloadVideoBeen = (List<DownloadVideoBean>) DBUtil
				.getInstance(getActivity()).query(Constants.TABLE_DOWNLOAD);
		if (downloadVideoBeen != null && !downloadVideoBeen.isEmpty()) {
			for (int i = 0; i < downloadVideoBeen.size(); i++) {
				// For example, rows A(type 1, parent P), B(type 1, parent P) and C(type 2, videoId
				// V) give list [A, C] and hashMap {P:[A,B], V:[C]}. The first unfinished row met
				// in table order represents its group.
				if (downloadVideoBeen.get(i).getState() != Downloader.FINISH) {
					List<DownloadVideoBean> group;
					if (downloadVideoBeen.get(i).getType() == 2) {
						group = hashMap.get(downloadVideoBeen.get(i)
								.getVideoId());
					} else {
						group = hashMap.get(downloadVideoBeen.get(i)
								.getParent_id());
					}
					if (group == null || group.isEmpty()) {
						list.add(downloadVideoBeen.get(i));
						List<DownloadVideoBean> mapList = new ArrayList<DownloadVideoBean>();
						mapList.add(downloadVideoBeen.get(i));
						if (downloadVideoBeen.get(i).getType() == 2) {
							hashMap.put(downloadVideoBeen.get(i).getVideoId(),
									mapList);
						} else {
							hashMap.put(downloadVideoBeen.get(i)
									.getParent_id(), mapList);
						}
					} else {
						group.add(downloadVideoBeen.get(i));
					}
				}
			}
			// Sets the count shown for each row: "1" for type 2 and the group size otherwise, so 2
			// for A in the example above.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getType() == 2) {
					list.get(i).setVideoCont("1");
				} else {
					list.get(i)
							.setVideoCont(
									hashMap.get(list.get(i).getParent_id())
											.size() + "");
				}
				// 分组的代表项优先显示处于 200/300 状态的视频
				if (list.get(i).getType() == 1
						&& list.get(i).getState() != Downloader.DOWNLOAD
						&& list.get(i).getState() != Downloader.PAUSE) {
					// Puts the first group member, in table order, that is in DOWNLOAD or PAUSE at
					// the same index, so the loop index stays valid. If no member is in those
					// states, the original row stays.
					for (int t = 0; t < hashMap
							.get(list.get(i).getParent_id()).size(); t++) {
						if (hashMap.get(list.get(i).getParent_id()).get(t)
								.getState() == Downloader.DOWNLOAD
								|| hashMap.get(list.get(i).getParent_id())
										.get(t).getState() == Downloader.PAUSE) {
							DownloadVideoBean replacement = hashMap
									.get(list.get(i).getParent_id()).get(t);
							list.remove(i);
							list.add(i, replacement);
							break;
						}
					}
				}
			}
			if (!list.isEmpty()) {
				// Layout state is 3 when there are rows and 2 when there are none; 2 is also used
				// when the table query is null or empty.
				baseFrameLayout.setState(3);
			} else {
				baseFrameLayout.setState(2);
			}
			LogUtil.e("size:" + list.size());
			adapter.notifyDataSetChanged();
		} else {
			baseFrameLayout.setState(2);
			adapter.notifyDataSetChanged();
		}
	}

	@Subscriber
	public void logout(SettingActivity activity) {
		// Pauses through MainActivity.bind and empties the shown rows. hashMap is left as it is
		// until the next loadData clears it.
		MainActivity.bind.pause();
		list.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initView(View view) {
		xListView = (ListView) view.findViewById(R.id.listView);
		deleteLayout = (LinearLayout) view.findViewById(R.id.deleteLayout);
		// Registered here and unregistered in onDestroy, so the subscriber methods fire between
		// those two points.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData() {
		initListData();
		loadData();

	}

	private void initListData() {
		list = new ArrayList<DownloadVideoBean>();
		hashMap = new HashMap<String, List<DownloadVideoBean>>();
		adapter = new DownloadingAdapter(getActivity(), list);
		xListView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		xListView.setOnItemClickListener(this);
		adapter.setListener(this);

	}

	@Override
	protected void initRequestParams() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// Passes the tapped row's whole group, looked up with the same key rule as loadData, so
		// the control screen gets every unfinished video of that group.
		if (list.get(position).getType() == 2) {
			bundle.putSerializable("bean",
					new DownloadingBean(hashMap.get(list.get(position)
							.getVideoId())));
		} else {
			bundle.putSerializable("bean", new DownloadingBean(hashMap
					.get(list.get(position).getParent_id())));
		}
		ActivitySkipUtil.skipForResult(getActivity(),
				DownloadControlActivity.class, bundle, REQ_CONTROL);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDownloadState(final int position, final int state) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread because it reads list, which loadData may change. An index
				// beyond the current list, or an unchanged state, is ignored.
				if (position >= list.size() || list.get(position).getState() == state) {
					return;
				}
				updateDao(list.get(position).getCc_id(), state);
				// A new state of 300 also resumes the downloader through MainActivity.bind after
				// the table is written.
				if (state == 300) {
					MainActivity.bind.resume();
				}
			}
		});
	}

	/**
	 * Speed-sampling state shared by successive publishProgress calls: the time and byte count of
	 * the last sample, and the video they belong to.
	 */
	private long curTime = 0L;
	private long curPro = 0L;
	private String cc_id = "";

	@Override
	public void onProgress(final long currentSize, final long totalSize, final String cc_Id,
			final int position) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// totalSize and currentSize are narrowed to int here, so sizes above
				// Integer.MAX_VALUE bytes do not keep their value.
				publishProgress(position, (int) totalSize, (int) currentSize, cc_Id);
				// Also on the UI thread, as it reads the list that loadData clears and refills. It
				// reloads once it has stored the size.
				updateDao(cc_Id, totalSize, position);
			}
		});
	}

	public void publishProgress(int positionInAdapter, int maxProgress,
			int progress, String videoId) {
		if (positionInAdapter >= list.size()) {
			return;
		}
		// The representative row at this index takes the progress whatever its cc_id. Within the
		// group, only the member whose cc_id matches videoId is updated.
		list.get(positionInAdapter).setProgress(progress);
		adapter.list.get(positionInAdapter).setProgress(progress);

		List<DownloadVideoBean> group;
		if (list.get(positionInAdapter).getType() == 2) {
			group = hashMap.get(list.get(positionInAdapter).getVideoId());
		} else {
			group = hashMap.get(list.get(positionInAdapter).getParent_id());
		}

		for (int i = 0; i < group.size(); i++) {
			if (group.get(i).getCc_id().equals(videoId)) {
				group.get(i).setProgress(progress);
			}
		}
		// When a different video reports, the sample is reset, so that video's first rate is
		// measured from zero.
		if (!cc_id.equals(videoId)) {
			cc_id = videoId;
			curPro = 0;
			curTime = 0;
		}

		if (positionInAdapter >= xListView.getFirstVisiblePosition()
				&& positionInAdapter <= xListView.getLastVisiblePosition()) {
			// Maps the adapter index to a child view index: with first visible position 3, index 5
			// is child 2. Rows off screen only get their bean updated.
			int positionInListView = positionInAdapter
					- xListView.getFirstVisiblePosition();

			ProgressBar item = (ProgressBar) xListView.getChildAt(
					positionInListView).findViewById(R.id.item_seekbar);
			item.setMax(maxProgress);
			item.setProgress(progress);
			TextView curText = (TextView) xListView.getChildAt(
					positionInListView).findViewById(R.id.cur_mb);
			TextView conText = (TextView) xListView.getChildAt(
					positionInListView).findViewById(R.id.cou_mb);
			// Because curTime starts at 0, the first call after a reset always samples. The rate
			// shown is the bytes gained since the last sample: samples of 3,000,000 then 5,000,000
			// show the formatted 2,000,000 per second.
			if (System.currentTimeMillis() - curTime > 1000) {
				curText.setText(FileSizeUtil
						.FormetFileSize(progress - curPro) + "/s");
				adapter.list.get(positionInAdapter).setVd(
						FileSizeUtil.FormetFileSize(progress - curPro) + "/s");
				curTime = System.currentTimeMillis();
				curPro = progress;
				cc_id = videoId;
			}
			conText.setText(FileSizeUtil.FormetFileSize(progress) + "/"
					+ FileSizeUtil.FormetFileSize(maxProgress));
		}
	}

	/**
	 * Writes the state to the first table row with this cc_id. For 400 it posts a Downloaded
	 * event, which this fragment's own downloaded subscriber receives, then starts the next video;
	 * any other state reloads at once. If no row matches, nothing is written.
	 */
	private void updateDao(String cc_Id, int state) {
		Downloaded downloaded = new Downloaded();
		downloaded.setVideoId(cc_Id);
		List<DownloadVideoBean> downList = (List<DownloadVideoBean>) DBUtil
				.getInstance(getActivity()).query(Constants.TABLE_DOWNLOAD);
		if (downList != null && !downList.isEmpty()) {
			for (int i = 0; i < downList.size(); i++) {
				DownloadVideoBean videoBean = downList.get(i);
				if (videoBean.getCc_id().equals(cc_Id)) {
					videoBean.setState(state);
					DBUtil.getInstance(getActivity()).update(videoBean,
							videoBean.get_id() + "", Constants.TABLE_DOWNLOAD);
					if (state == 400) {
						EventBus.getDefault().post(downloaded);
						resetDownloadData(videoBean);
					} else {
						loadData();
					}
					return;
				}
			}
		}
	}

	// 一个视频下载完成后，优先启动同组中未完成的视频，否则启动任一未完成的视频
	private void resetDownloadData(DownloadVideoBean bean) {
		// Starts at most one DownloadService, for the first unfinished row in table order. This
		// pass prefers the finished video's group and skips that video itself by cc_id.
		List<DownloadVideoBean> list = (List<DownloadVideoBean>) DBUtil
				.getInstance(getActivity()).query(Constants.TABLE_DOWNLOAD);
		for (DownloadVideoBean d : list) {
			if (d.getState() != Downloader.FINISH
					&& d.getParent_id().equals(bean.getParent_id())
					&& !bean.getCc_id().equals(d.getCc_id())) {
				Intent intent = new Intent(getActivity(), DownloadService.class);
				intent.putExtra("videoId", d.getCc_id());
				intent.putExtra("title", d.getVideoName());
				intent.putExtra("file", d.getFile());
				getActivity().startService(intent);
				return;
			}
		}
		for (DownloadVideoBean d : list) {
			if (d.getState() != Downloader.FINISH) {
				Intent intent = new Intent(getActivity(), DownloadService.class);
				intent.putExtra("videoId", d.getCc_id());
				intent.putExtra("title", d.getVideoName());
				intent.putExtra("file", d.getFile());
				getActivity().startService(intent);
				return;
			}
		}
	}

	private void updateDao(String cc_Id, long total, int position) {
		// Parsed as a || (b && c): it returns for an index beyond the list, or when the row
		// already has a non-empty size and a non-zero max progress.
		if (position >= list.size() || !TextUtils.isEmpty(list.get(position).getSize())
				&& list.get(position).getMaxProgress() != 0) {
			return;
		}
		LogUtil.e("downloadFragment->获取下载视频大小cc_id:" + cc_Id);
		List<DownloadVideoBean> downList = (List<DownloadVideoBean>) DBUtil
				.getInstance(getActivity()).query(Constants.TABLE_DOWNLOAD);
		if (downList != null && !downList.isEmpty()) {
			for (int i = 0; i < downList.size(); i++) {
				DownloadVideoBean videoBean = downList.get(i);
				if (videoBean.getCc_id().equals(cc_Id)) {
					videoBean.setSize(FileSizeUtil.FormetFileSize(total));
					videoBean.setMaxProgress((int) total);
					DBUtil.getInstance(getActivity()).update(videoBean,
							videoBean.get_id() + "", Constants.TABLE_DOWNLOAD);
					// Already on the UI thread, so loadData runs at once. The reload copies the
					// stored size into list, which makes the early return above true for later
					// progress calls.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadData();
						}
					});
					return;
				}
			}
		}
	}

}
