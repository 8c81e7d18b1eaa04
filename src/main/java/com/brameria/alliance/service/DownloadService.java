/*
 * Runs video downloads one at a time through the Downloader from the video SDK and mirrors their
 * progress into the download table. A start request carries videoId, title and file extras.
 * onStartCommand ignores the request while the static downloader is set; otherwise it reuses or
 * creates a Downloader for that id, attaches a listener and starts it. The listener records the
 * total size once, writes each status change to the table and posts an EventBus event. On FINISH
 * it clears downloader so resetDownloadData can start the next unfinished row by calling
 * onStartCommand itself, while bound clients steer one or all tasks through DownloadBind.
 */
package com.brameria.alliance.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.brameria.alliance.bean.download.DownloadVideoBean;
import com.brameria.alliance.bean.download.Downloaded;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.dao.DBUtil;
import com.brameria.alliance.util.DownloadHashMap;
import com.brameria.alliance.util.FileSizeUtil;
import com.brameria.alliance.util.LogUtil;

import java.io.File;
import java.util.List;

import org.simple.eventbus.EventBus;

public class DownloadService extends Service {
	private DownloadBind bind = new DownloadBind();

	/**
	 * Static slot for the one active task; while it is non-null onStartCommand refuses new
	 * requests, and the bulk methods of DownloadBind overwrite it as they iterate.
	 */
	public static Downloader downloader;
	/**
	 * Id of the task started last, which DownloadBind.cancel uses to remove the task from
	 * DownloadHashMap.
	 */
	private String videoId;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return bind;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.e("Service:onCreate,thred:" + Thread.currentThread());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtil.e("Service:onStart,thred:" + Thread.currentThread());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.e("Service:onStartCommand,thred:" + Thread.currentThread());
		// Each early return gives START_STICKY, so a killed service is restarted; such a restart
		// may deliver a null intent, which the next check handles.
		int result = Service.START_STICKY;
		if (intent == null) {
			LogUtil.e("intent is null");
			return result;
		}

		// A second request while a task is active is dropped, not queued; the next task is picked
		// from the table when the current one finishes.
		if (downloader != null) {
			LogUtil.e("downloader no is null");
			return result;
		}

		String videoId = intent.getStringExtra("videoId");
		if (TextUtils.isEmpty(videoId)) {
			LogUtil.e("videoId is null");
			return result;
		}else {
			LogUtil.e("videoId:" + videoId);
			// The id is stored on the field before title and file are checked, so a request that
			// fails those checks still replaces the id that cancel will use.
			this.videoId = videoId;
		}

		String title = intent.getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			LogUtil.e("title is null");
			return result;
		}else {
			LogUtil.e("title:" + title);
		}

		String file = intent.getStringExtra("file");
		if (TextUtils.isEmpty(file)) {
			LogUtil.e("file is null");
			return result;
		}else {
			LogUtil.e("file:" + file);
		}

		// Reusing the Downloader registered for this id keeps one object per video across start
		// requests; a new one writes into the given file.
		downloader = DownloadHashMap.getDownload(videoId);
		if (downloader == null) {
			downloader = new Downloader(new File(file), videoId, Constants.VIDEO_USER_ID, Constants.VIDEO_KEY);
			DownloadHashMap.addDownloadTask(videoId, downloader);
		}

		downloader.setDownloadListener(new DownloadListener() {
			// Per-listener flag, so the size is written only on the first progress callback of
			// each started task.
			boolean first = true;

			@Override
			public void handleProcess(long downloaded, long total, String vid) {
				if (first) {
					// total is a long, so this picks the size overload of updateDao, not the
					// status one; a total of 5242880 bytes is stored as max progress, and the int
					// cast wraps above 2147483647.
					updateDao(vid, total);
					first = false;
				}
			}

			@Override
			public void handleException(DreamwinException e, int errorCode) {
				LogUtil.e("Downloader Exception:" + e.getMessage());
			}

			@Override
			public void handleStatus(String vid, int status) {
				LogUtil.e("handleStatus");
				switch (status) {
                    case Downloader.WAIT:
                        LogUtil.e("Downloader WAIT");
                        break;
                    case Downloader.DOWNLOAD:
                        LogUtil.e("Downloader DOWNLOAD");
                        break;
                    case Downloader.PAUSE:
                        LogUtil.e("Downloader PAUSE");
                        break;
                    case Downloader.FINISH:
                        // Cleared before updateDao runs, because updateDao may chain into
                        // onStartCommand, whose busy check would otherwise return without starting
                        // the next task.
                        downloader = null;
                        DownloadHashMap.cancelDownloadTask(vid);
                        LogUtil.e("Downloader FINISH");
                        break;
                }
                // Runs for every status, including codes the switch does not list, and stores the
                // raw code in the row.
                updateDao(vid, status);
			}

			@Override
			public void handleCancel(String vid) {
				LogUtil.e("Downloader Cancel");
			}
		});
        downloader.start();
        result = super.onStartCommand(intent, flags, startId);
        return result;
    }

    @Override
    public void onDestroy() {
        LogUtil.e("Service:onDestroy");
        super.onDestroy();
    }

    /**
     * Path under the video cache directory, named after the title with an .mp4 suffix.
     */
    private File cacheFile(String title) {
        return new File(Constants.VIDEO_CACHE_DIR, title + ".mp4");
    }

	/**
	 * Scans the whole table for the row whose cc_id equals vid, saves the new state and announces
	 * it. FINISH posts a Downloaded carrying the id; any other state posts an empty
	 * DownloadVideoBean as a refresh signal; no match or an empty table does nothing.
	 */
	private void updateDao(String vid, int status) {
        Downloaded downloaded = new Downloaded();
        downloaded.setVideoId(vid);

		DBUtil util = DBUtil.getInstance(this);
		List<DownloadVideoBean> downList = (List<DownloadVideoBean>) util.query(Constants.TABLE_DOWNLOAD);
		if (downList == null || downList.isEmpty()) {
			return;
		}
		for (int k = 0; k < downList.size(); k++) {
			DownloadVideoBean videoBean = downList.get(k);
			if (videoBean.getCc_id().equals(vid)) {
				videoBean.setState(status);
				DBUtil.getInstance(this).update(videoBean, "" + videoBean.get_id(), Constants.TABLE_DOWNLOAD);
				if (status == Downloader.FINISH) {
					 EventBus.getDefault().post(downloaded);
					 // The row is already saved as FINISH, so the fresh query in resetDownloadData
					 // skips it.
					 resetDownloadData(videoBean);
				} else {
					EventBus.getDefault().post(new DownloadVideoBean());
				}
				return;
			}
		}
	}

	/**
	 * Picks the next task: first an unfinished row with the same parent_id as the finished row,
	 * otherwise the first unfinished row of any parent; at most one task starts, and none if every
	 * row is FINISH.
	 */
	private void resetDownloadData(DownloadVideoBean bean) {
		List<DownloadVideoBean> list = (List<DownloadVideoBean>) DBUtil.getInstance(this).query(Constants.TABLE_DOWNLOAD);
		for (DownloadVideoBean d: list) {
			if (d.getState() == Downloader.FINISH) {
				continue;
			} else if (d.getParent_id().equals(bean.getParent_id())) {
				if (bean.getCc_id().equals(d.getCc_id())) {
					continue;
				} else {
					Intent intent = new Intent();
					intent.putExtra("videoId", d.getCc_id());
					intent.putExtra("title", d.getVideoName());
					intent.putExtra("file", d.getFile());
					// Sends the row's fields down the same path as an external start request,
					// which only proceeds because downloader was cleared on FINISH.
					onStartCommand(intent, 0, 0);
					return;
				}
			}
		}

		for (DownloadVideoBean d: list) {
			if (d.getState() == Downloader.FINISH) {
				continue;
			} else {
				Intent intent = new Intent();
				intent.putExtra("videoId", d.getCc_id());
				intent.putExtra("title", d.getVideoName());
				intent.putExtra("file", d.getFile());
				onStartCommand(intent, 0, 0);
				return;
			}
		}
	}

	/**
	 * Stores the formatted size and the byte total as max progress on the row with this cc_id,
	 * then posts an empty DownloadVideoBean so listeners reload.
	 */
	private void updateDao(String vid, long total) {
		LogUtil.e("第一次 获取下载视频大小");
		DBUtil util = DBUtil.getInstance(this);
		List<DownloadVideoBean> downList = (List<DownloadVideoBean>) util.query(Constants.TABLE_DOWNLOAD);
		if (downList == null || downList.isEmpty()) {
			return;
		}
		for (int k = 0; k < downList.size(); k++) {
			DownloadVideoBean videoBean = downList.get(k);
			if (videoBean.getCc_id().equals(vid)) {
				videoBean.setSize(FileSizeUtil.FormetFileSize(total));
				videoBean.setMaxProgress((int) total);
				DBUtil.getInstance(this).update(videoBean, "" + videoBean.get_id(), Constants.TABLE_DOWNLOAD);
				EventBus.getDefault().post(new DownloadVideoBean());
				return;
			}
		}
	}

    /**
     * Binder handed to bound clients; start, pause and resume act only on the current downloader
     * and do nothing when none is active.
     */
    public class DownloadBind extends Binder {
        public void start() {
            if (downloader != null){
                downloader.start();
            }
            LogUtil.e("start");
        }

        /**
         * Also drops the task from DownloadHashMap and clears both fields, so the next start
         * request is accepted and builds a fresh Downloader.
         */
        public void cancel() {
            if (downloader != null){
                downloader.cancel();
                downloader = null;
				DownloadHashMap.cancelDownloadTask(videoId);
				videoId = null;
            }
            LogUtil.e("cancel");
        }

        public void pause() {
            if (downloader != null){
                downloader.pause();
            }
            LogUtil.e("pause");
        }

        public void resume() {
            if (downloader != null){
                downloader.resume();
            }
            LogUtil.e("resume");
        }

		/**
		 * Resumes only registered tasks in PAUSE status; afterwards downloader holds the entry for
		 * the last key visited.
		 */
		public void resumeAll() {
			for (String key : DownloadHashMap.hashMap.keySet()) {
				downloader = DownloadHashMap.getDownload(key);
				if (downloader != null) {
					if (downloader.getStatus() == Downloader.PAUSE) {
						downloader.resume();
					}
				}
			}
		}

		/**
		 * Pauses only registered tasks in DOWNLOAD status, leaving waiting or finished ones alone.
		 */
		public void pauseAll() {
			for (String key : DownloadHashMap.hashMap.keySet()) {
				downloader = DownloadHashMap.getDownload(key);
				if (downloader != null) {
					if (downloader.getStatus() == Downloader.DOWNLOAD) {
						downloader.pause();
					}
				}
			}
		}

		/**
		 * Cancels every registered task, then empties the map and clears downloader so new start
		 * requests are accepted; videoId keeps its value.
		 */
		public void cancelAll() {
			for (String key : DownloadHashMap.hashMap.keySet()) {
				downloader = DownloadHashMap.getDownload(key);
				if (downloader != null) {
					downloader.cancel();
				}
			}
			DownloadHashMap.hashMap.clear();
			downloader = null;
		}
	}
}
