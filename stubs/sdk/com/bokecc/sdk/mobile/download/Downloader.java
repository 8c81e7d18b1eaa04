// Stand-in for the CC video SDK's downloader (com.bokecc.sdk.mobile.download.Downloader): fetches the video's bytes
// by id over HTTP from the alliance server (/alliance-upload/video/<id>.mp4, host from the system property
// alliance.host) into the given file on a worker thread, resuming from the bytes already there with a Range header.
// After a failure (reported as PAUSE) the next start waits 1 s, then 2 s, 4 s... (at most 30 s) before it asks again.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
	public static final int WAIT = 100;
	public static final int DOWNLOAD = 200;
	public static final int PAUSE = 300;
	public static final int FINISH = 400;

	private final File file;
	private final String videoId;
	private volatile DownloadListener listener;
	private volatile int status = WAIT;
	private volatile Thread worker;
	private Thread last;
	private HttpURLConnection connection;
	private int failures;

	/**
	 * userId and apiKey are ignored in this stub; the CC SDK's downloader uses them to ask its
	 * service for the video's address.
	 */
	public Downloader(File file, String videoId, String userId, String apiKey) {
		this.file = file;
		this.videoId = videoId;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	public int getStatus() {
		return status;
	}

	public void start() {
		Thread started;
		synchronized (this) {
			if (status != WAIT && status != PAUSE) {
				return;
			}
			status = DOWNLOAD;
			final Thread previous = last;
			started = worker = last = new Thread(new Runnable() {
				@Override
				public void run() {
					download(previous);
				}
			}, "download-" + videoId);
		}
		// Reported before the worker runs, so that its PAUSE or FINISH always comes after this DOWNLOAD.
		statusChanged(DOWNLOAD);
		started.start();
	}

	public void resume() {
		if (status == PAUSE) {
			start();
		}
	}

	public void pause() {
		synchronized (this) {
			if (status != DOWNLOAD) {
				return;
			}
			stop();
			status = PAUSE;
		}
		statusChanged(PAUSE);
	}

	public void cancel() {
		synchronized (this) {
			stop();
			if (status != FINISH) {
				status = WAIT;
			}
		}
		DownloadListener l = listener;
		if (l != null) {
			l.handleCancel(videoId);
		}
	}

	private void stop() {
		worker = null;
		notifyAll();
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	private void download(Thread previous) {
		Thread self = Thread.currentThread();
		if (previous != null) {
			try {
				previous.join();
			} catch (InterruptedException e) {
				return;
			}
		}
		synchronized (this) {
			long end = System.currentTimeMillis() + (failures == 0 ? 0 : Math.min(30000L, 1000L << Math.min(failures - 1, 5)));
			try {
				while (worker == self && System.currentTimeMillis() < end) {
					wait(end - System.currentTimeMillis());
				}
			} catch (InterruptedException e) {
				return;
			}
		}
		int code = -1;
		HttpURLConnection c = null;
		try {
			long have = file.length();
			c = (HttpURLConnection) new URL("http://" + System.getProperty("alliance.host", "203.0.113.10:8080")
					+ "/alliance-upload/video/" + videoId + ".mp4").openConnection();
			synchronized (this) {
				if (worker != self) {
					return;
				}
				connection = c;
			}
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			if (have > 0) {
				c.setRequestProperty("Range", "bytes=" + have + "-");
			}
			code = c.getResponseCode();
			long total;
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				total = have + c.getContentLengthLong();
			} else if (code == HttpURLConnection.HTTP_OK) {
				have = 0;
				total = c.getContentLengthLong();
			} else if (code == 416 && ("bytes */" + have).equals(c.getHeaderField("Content-Range"))) {
				total = have;
			} else {
				throw new DreamwinException("HTTP " + code + " for video " + videoId);
			}
			failures = 0;
			if (total != have) {
				OutputStream out;
				synchronized (this) {
					if (worker != self) {
						return;
					}
					File dir = file.getParentFile();
					if (dir != null) {
						dir.mkdirs();
					}
					out = new FileOutputStream(file, have > 0);
				}
				try (InputStream in = c.getInputStream()) {
					byte[] buf = new byte[64 * 1024];
					long reported = 0;
					int n;
					progress(have, total);
					while ((n = in.read(buf)) != -1) {
						if (worker != self) {
							return;
						}
						out.write(buf, 0, n);
						have += n;
						if (System.currentTimeMillis() - reported >= 200) {
							reported = System.currentTimeMillis();
							progress(have, total);
						}
					}
				} finally {
					out.close();
				}
				if (total >= 0 && have != total) {
					throw new DreamwinException("video " + videoId + " ended at " + have + " of " + total + " bytes");
				}
			}
			synchronized (this) {
				if (worker != self) {
					return;
				}
				stop();
				status = FINISH;
			}
			progress(have, have);
			statusChanged(FINISH);
		} catch (IOException | DreamwinException e) {
			synchronized (this) {
				if (worker != self) {
					return;
				}
				stop();
				status = PAUSE;
				failures++;
			}
			DownloadListener l = listener;
			if (l != null) {
				l.handleException(e instanceof DreamwinException ? (DreamwinException) e : new DreamwinException(e.toString()), code);
			}
			statusChanged(PAUSE);
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}

	private void progress(long downloaded, long total) {
		DownloadListener l = listener;
		if (l != null) {
			l.handleProcess(downloaded, total, videoId);
		}
	}

	private void statusChanged(int newStatus) {
		DownloadListener l = listener;
		if (l != null) {
			l.handleStatus(videoId, newStatus);
		}
	}
}
