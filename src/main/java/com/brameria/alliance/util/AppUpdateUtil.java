/*
 * Downloads an update package over HTTP into an "update" folder on the SD card, then opens the
 * installer for it. downLoadFile blocks while reading and reports progress in whole megabytes to
 * the ProgressDialog. If that dialog is dismissed while isUpdate is set, onDismiss switches
 * reporting to a notification that handler refreshes every half second. Failures delete the
 * partial file and show a toast on the current activity's UI thread.
 */
package com.brameria.alliance.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.brameria.alliance.R;
import com.brameria.alliance.application.AllApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class AppUpdateUtil implements DialogInterface.OnDismissListener{
	private ProgressDialog progressDialog;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder builder;
	private Notification notification;
	/**
	 * Set by onDismiss and never reset, so after the dialog closes mid-download all further
	 * progress goes to the notification.
	 */
	private boolean inBackground=false;
	/**
	 * Built without a Looper argument, so it runs on the thread that created this object; each
	 * message rebuilds and reposts notification id 1, and a percentage of 0 is ignored.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what!=0) {
				builder.setProgress(100, msg.what, false);
				builder.setContentText("下载进度:"+msg.what+"%");
				notification=builder.build();
				notificationManager.notify(1, notification);
			}
		};
	};
	/**
	 * Static and shared by all instances; true from the start of downLoadFile until it finishes or
	 * fails, and read by onDismiss.
	 */
	public static boolean isUpdate = false;
	/**
	 * The listener is attached here so that closing this dialog can move the download to the
	 * background.
	 */
	public AppUpdateUtil(ProgressDialog progressDialog) {
		this.progressDialog=progressDialog;
		initNotification();
		setListener();
	}
	/**
	 * 设置监听
	 */
	private void setListener() {
		progressDialog.setOnDismissListener(this);
	}
	/**
	 * 
	 * 初始化通知栏
	 *
	 */
	private void initNotification() {
		notificationManager=(NotificationManager) AllApplication.application.getSystemService(Context.NOTIFICATION_SERVICE);
		builder=new NotificationCompat.Builder(AllApplication.application);
		// Starts at 0% on a bar out of 100; autoCancel false keeps it shown until it is cancelled
		// by id.
		builder.setContentTitle("正在更新...").setSmallIcon(R.mipmap.ic_app).setLargeIcon(BitmapFactory.decodeResource(AllApplication.application.getResources(), R.mipmap.ic_app))
		.setDefaults(Notification.DEFAULT_LIGHTS)
		.setPriority(Notification.PRIORITY_MAX)
		.setAutoCancel(false)
		.setContentText("下载进度:0%")
		.setProgress(100, 0, false);
		notification=builder.build();
	}
	
	/**
	 * Does network I/O on the calling thread, so it must run off the main thread; the target file
	 * is returned whether or not the download succeeded.
	 */
	public File downLoadFile(String httpUrl) {
		isUpdate = true;
		LogUtil.e("开始下载");
		// The timestamp gives each download its own file name.
		String fileName = System.currentTimeMillis() + "_alliance.apk";
		File tmpFile = new File(SDCardUtils.getSDCardPath() + "update");
		if (!tmpFile.exists()) {
			tmpFile.mkdirs();
		}
		File file = new File(tmpFile, fileName);
		try {
			URL url = new URL(httpUrl);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			int count = conn.getContentLength();
			int curCount = 0;
			// Max and progress use whole megabytes by integer division: a 15,000,000-byte package
			// gives 14, and anything under 1 MB gives 0.
			progressDialog.setMax(count / 1024 / 1024);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {				
				InputStream inputStream = conn.getInputStream();
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				long beforeTime=System.currentTimeMillis();
				while (true) {
					int curRead = inputStream.read(buf);
					if (curRead == -1) {
						break;
					}
					curCount = curCount + curRead;
					if (inBackground==true) {
						if (System.currentTimeMillis()-beforeTime>500) {//每隔0.5秒更新一次显示进度
							Message msg=new Message();
							// Percentage of the content length: 7,500,000 of 15,000,000 bytes
							// gives 50, and under 1% gives 0, which handler skips.
							msg.what=(int) ((double) curCount / count * 100.0);
							handler.sendMessage(msg);
							beforeTime=System.currentTimeMillis();
						}
					}else {
						progressDialog.setProgress(curCount / 1024 / 1024);
					}
					fileOutputStream.write(buf, 0, curRead);
				}
				LogUtil.e("下载完成");
				fileOutputStream.close();
				inputStream.close();
				if (inBackground==true) {
					// Dropping queued messages first keeps a late progress update from showing the
					// notification again after it is cancelled.
					handler.removeCallbacksAndMessages(null);
					notificationManager.cancel(1);
				}
			}
			// Also reached on a non-200 response, in which case nothing was written and the
			// returned file does not exist.
			conn.disconnect();
			// Cleared before dismiss so that onDismiss does not treat this closing as a move to
			// the background.
			isUpdate = false;
			progressDialog.dismiss();
		} catch (IOException e) {
			LogUtil.e("下载异常");
			// A part-written package is not handed on to be installed.
			file.delete();
			// A connect or read timeout gets its own toast text; any other IOException shows the
			// general failure text.
			final boolean timeout = e instanceof SocketTimeoutException;
			AppManager.getAppManager().currentActivity()
					.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Same order as the success path: the flag is cleared before the
							// dialog closes.
							isUpdate = false;
							progressDialog.dismiss();
							Toast.makeText(AllApplication.application,
									timeout ? "连接超时" : "下载失败", Toast.LENGTH_SHORT).show();
						}
					});
			e.printStackTrace();
		}
		return file;
	}
	/**
	 * Opens the file with the package installer type; FLAG_ACTIVITY_NEW_TASK lets a context that
	 * is not an activity start it.
	 */
	public void openFile(File file, Context context) {
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only a dialog closed while the download still runs leaves it to the background.
		if (isUpdate) {
			ToastUtil.showShort("下载任务正在后台运行，可查看状态栏通知了解进度");
			inBackground=true;
		}
	}
	
}
