/*
 * Helpers for local video files: one checks whether a course's mp4 sits in the video cache folder,
 * the other takes a frame from a video file as a Bitmap.
 */
package com.brameria.alliance.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.brameria.alliance.constant.Constants;

import java.io.File;

public class FileSearchVideoUtil {
	/**
	 * 判断本地是否存在该视频文件
	 */
	public static boolean isNativeExistVideo(String courseName) {
		boolean isExistVideo = false;
		if (!TextUtils.isEmpty(courseName)) {
			File fileDir = new File(Constants.VIDEO_CACHE_DIR);
			if (fileDir.exists()) {
				for (File file : fileDir.listFiles()) {
					String fileName = file.getName();
					LogUtil.e("fileName:" + fileName);
					// The match is exact, so "Intro" matches only "Intro.mp4"; a null or empty
					// name or a missing folder gives false.
					if (fileName.equals(courseName + ".mp4")) {
						isExistVideo = true;
						return isExistVideo;
					}
				}
			}
		}
		return isExistVideo;
	}

	/**
	 * 获取视频的第一帧
	 */
	public static Bitmap getVideoThumbnail(String videoPath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		// If setting the source or reading the frame fails, the exception is logged and null is
		// returned.
		try {
			retriever.setDataSource(videoPath);
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bitmap;
	}
}
