// Stand-in for the CC video SDK's download callbacks (com.bokecc.sdk.mobile.download.DownloadListener).
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface DownloadListener {
	void handleProcess(long downloaded, long total, String vid);

	void handleException(DreamwinException e, int errorCode);

	void handleStatus(String vid, int status);

	void handleCancel(String vid);
}
