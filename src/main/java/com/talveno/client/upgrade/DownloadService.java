/*
 * Downloads an update file in the background while showing a progress notification. Each start
 * request spawns a thread that holds the service's lock while it stores the request's notification
 * id and version, builds the notification, and copies the file over HTTP from a fixed base URL
 * plus the name into localpath/name. The progress bar updates at whole-percent steps. On a full
 * download it saves newVersion to shared preferences, and in every case it cancels the
 * notification and then calls stopSelf with that start id. onDestroy clears downloading, which
 * ends any copy loop still running.
 */
package com.talveno.client.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.julong.R;
import com.talveno.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class DownloadService extends Service {

	/**
	 * Created by createNotification and set back to null once it is cancelled; the finally blocks
	 * use null to tell whether a cancel is still needed.
	 */
	private Notification notification;
	private RemoteViews contentView;
	private NotificationManager notificationManager;
	private int notification_id = 0;
	private static final String TAG = DownloadService.class.getSimpleName();
	/**
	 * Loop condition for the HTTP copy. Once onDestroy clears it, it stays false for this
	 * instance, and the download counts as stopped rather than finished.
	 */
	private boolean downloading = true;

	private String newVersion;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system can redeliver a null intent when it restarts the service, because super's
		// default return value asks to be restarted. There is nothing to download then, so only
		// this start is stopped.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String name = intent.getStringExtra("name");
		final String localpath = intent.getStringExtra("localpath");
		final int nid = intent.getIntExtra("notification_id", 0);
		final String version = intent.getStringExtra("newVersion");
		// stopSelf(startId) stops the service only if this is the newest start request, so a later
		// request keeps it alive.
		final int id = startId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Serialises downloads: a second request waits here, so the shared fields
				// notification_id and newVersion and the notification belong to one download at a
				// time.
				synchronized (DownloadService.this) {
					notification_id = nid;
					newVersion = version;
					//创建状态栏通知
					createNotification(name);
					//开始下载
					download_file_from_http("http://www.vendor.example/Customer/a110_device/" + name, localpath,name);
				}
				stopSelf(id);
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy()
	{
		LogUtils.e(TAG, "download stop");
		// The worker thread sees this at its next chunk, leaves the loop and takes the
		// not-finished branch.
		downloading = false;
		super.onDestroy();
		LogUtils.e("","Service is Destroyed");
	}
	
	// 创建通知
	private void createNotification(String apk_name) {
		String ns = Context.NOTIFICATION_SERVICE;
		notificationManager = (NotificationManager) this
				.getSystemService(ns);
		notification = new Notification();
		// FLAG_NO_CLEAR keeps the user from swiping the progress notification away.
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.icon = R.drawable.login_logo2;
		contentView = new RemoteViews(getPackageName(),
				R.layout.download_notification);
		contentView.setTextViewText(
				R.id.hint_text,
				getApplication().getResources().getString(
						R.string.gujianxiazaizhong));
		contentView.setTextViewText(R.id.percent, "0%");
		// The maximum of 100 lets the percent value be passed straight in as progress.
		contentView.setProgressBar(R.id.pb, 100, 0, false);
		notification.contentView = contentView;
		notificationManager.notify(notification_id, notification);
	}

	private void onDownloadFinished(File apk_file) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because the activity is started from a Service context rather than
		// an Activity.
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setDataAndType(Uri.fromFile(apk_file),
				"application/vnd.android.package-archive");
		startActivity(install);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				install, 0);
		// Tapping the notification then reopens the installer; it must run before notification is
		// set to null.
		notification.contentIntent = pendingIntent;
	}

	// http请求下载apk或zip文件
	private File download_file_from_http(String url_str, String savePath,
			String fileName) {
		// savePath is used as a directory; the bytes are written to savePath/fileName, while the
		// returned File is the directory.
		File apk_file = new File(savePath);
		int percent = 0;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			InputStream is = null;
			OutputStream os = null;
			try {
				URL url = new URL(url_str);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5000);
				int contentLength = conn.getContentLength();
				is = conn.getInputStream();
				os = new FileOutputStream(apk_file+File.separator+fileName);
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int count = 0;
				while (downloading) {
					int len = bis.read(buffer);
					if (len == -1)
						break;
					os.write(buffer, 0, len);
					count += len;
					int old_percent = percent;
					// 100L forces long arithmetic; an int count*100 would overflow past about
					// 21,474,836 bytes. For example, with contentLength 2048, a first 1024-byte
					// chunk gives 50. An unknown length of -1 gives negative values, so the
					// progress bar never moves.
					percent = (int) (count * 100L / contentLength);
					// Notifying only when the whole percent rises keeps updates to at most about
					// 100 per download.
					if (percent > old_percent) {
						LogUtils.e("","下载进度firm：" + len + "::"
								+ count + "::" + (count * 100.0/ contentLength)+"::::"+percent);
						contentView.setTextViewText(R.id.percent, percent
								+ "%");
						contentView.setProgressBar(R.id.pb, 100, percent,
								false);
						notificationManager.notify(notification_id,
								notification);
					}
				}
				os.close();
				bis.close();
				is.close();
				// Still true means the loop ended at end of stream; false means onDestroy stopped
				// it.
				if (downloading) {
					/** 下载完成之后保存版本号信息 */
					SharedPreferencesManager.saveData(getApplication(), "newVersion", newVersion);
					contentView.setTextViewText(
							R.id.hint_text,
							getApplication().getResources().getString(
									R.string.xianzaiwanchen));
				}
				else{
					contentView.setTextViewText(
							R.id.percent,
							getApplication().getResources().getString(
									R.string.xianzaishibai));
				}
				contentView.setTextViewText(R.id.percent, percent + "%");
				contentView.setProgressBar(R.id.pb, 100, percent, false);
				notificationManager.notify(notification_id, notification);
				// The final state is posted and then removed at once. Setting notification to null
				// keeps the finally block from cancelling a second time.
				notificationManager.cancel(notification_id);
				notification = null;
				LogUtils.e(TAG,"下载最新版本固件llll");
				return apk_file;
			} catch (MalformedURLException e) {
				// Each failure path deletes savePath if it exists and shows the failure text.
				// Because notification is still non-null, the finally block then cancels it.
				boolean falg = apk_file.exists();
				if (falg) {
					apk_file.delete();
				}
				LogUtils.e(TAG,"下载最新版本固件");
				contentView.setTextViewText(
						R.id.percent,
						getApplication().getResources().getString(
								R.string.xianzaishibai));
				contentView.setProgressBar(R.id.pb, 100, percent,
						false);
				notificationManager.notify(notification_id,
						notification);
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				boolean falg = apk_file.exists();
				if (falg) {
					apk_file.delete();
				}
				LogUtils.e(TAG,"下载最新版本固件");
				contentView.setTextViewText(
						R.id.percent,
						getApplication().getResources().getString(
								R.string.xianzaishibai));
				contentView.setProgressBar(R.id.pb, 100, percent,
						false);
				notificationManager.notify(notification_id,
						notification);
				e.printStackTrace();
			} catch (IOException e) {
				boolean falg = apk_file.exists();
				if (falg) {
					apk_file.delete();
				}
				LogUtils.e(TAG,"下载最新版本固件");
				contentView.setTextViewText(
						R.id.percent,
						getApplication().getResources().getString(
								R.string.xianzaishibai));
				contentView.setProgressBar(R.id.pb, 100, percent,
						false);
				notificationManager.notify(notification_id,
						notification);
				e.printStackTrace();
			} catch (Exception e) {
				LogUtils.e(TAG,"下载进度：");
				boolean falg = apk_file.exists();
				if (falg) {
					apk_file.delete();
				}
				LogUtils.e(TAG,"下载最新版本固件");
				contentView.setTextViewText(
						R.id.percent,
						getApplication().getResources().getString(
								R.string.xianzaishibai));
				contentView.setProgressBar(R.id.pb, 100, percent,
						false);
				notificationManager.notify(notification_id,
						notification);
				e.printStackTrace();
			} finally {
				if (notification != null) {
					notificationManager.cancel(notification_id);
					notification = null;
				}
			}
		}
		// Reached after any caught failure, or at once if external storage is not mounted.
		return null;
	}

	// https请求下载apk或zip文件
	private File download_file_from_https(String url_str, String savePath) {
		// HTTPS variant: it writes straight to savePath, ignores the downloading flag and launches
		// the installer when done.
		File apk_file = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			InputStream is = null;
			OutputStream os = null;
			try {
				URL url = new URL(url_str);
				// Null key and trust managers make init use the platform defaults.
				// setDefaultSSLSocketFactory changes the factory for every later
				// HttpsURLConnection in the process.
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, null, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc
						.getSocketFactory());
				HttpsURLConnection conn = (HttpsURLConnection) url
						.openConnection();
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.connect();
				int contentLength = conn.getContentLength();
				is = conn.getInputStream();
				apk_file = new File(savePath);
				// Passing false overwrites any earlier file instead of appending to it.
				os = new FileOutputStream(apk_file, false);
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int count = 0;
				int percent = 0;
				while (true) {
					int len = bis.read(buffer);
					if (len == -1)
						break;
					os.write(buffer, 0, len);
					count += len;
					int old_percent = percent;
					percent = (int) (count * 100L / contentLength);
					if (percent > old_percent) {
						contentView.setTextViewText(R.id.percent, percent
								+ "%");
						contentView.setProgressBar(R.id.pb, 100, percent,
								false);
						notificationManager.notify(notification_id,
								notification);
					}
				}
				os.close();
				bis.close();
				is.close();
				// The installer is launched before the notification shows "Download finish", and
				// the notification is cancelled right after.
				onDownloadFinished(apk_file);
				contentView.setTextViewText(R.id.hint_text, "Download finish");
				contentView.setTextViewText(R.id.percent, "100%");
				contentView.setProgressBar(R.id.pb, 100, 100, false);
				notificationManager.notify(notification_id, notification);
				notificationManager.cancel(notification_id);
				notification = null;
				return apk_file;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} finally {
				if (notification != null) {
					notificationManager.cancel(notification_id);
					notification = null;
				}
			}
		}
		return null;
	}

}
