/*
 * Keeps one process-wide static map from video id to its Downloader, so other code can register,
 * look up or drop download tasks.
 */
package com.brameria.alliance.util;

import com.bokecc.sdk.mobile.download.Downloader;

import java.util.HashMap;

/**
 * 下载的hashmap
 */
public class DownloadHashMap {
	public static HashMap<String, Downloader> hashMap = new HashMap<String, Downloader>();

	public static void addDownloadTask(String vid, Downloader downloader) {
		hashMap.put(vid, downloader);
	}

	/**
	 * Only the map entry is removed; the Downloader itself is not stopped here.
	 */
	public static void cancelDownloadTask(String vid) {
		if (hashMap.containsKey(vid)) {
			hashMap.remove(vid);
		}
	}

	public static Downloader getDownload(String vid) {
		if (hashMap.containsKey(vid)) {
			return hashMap.get(vid);
		}
		return null;
	}
}
