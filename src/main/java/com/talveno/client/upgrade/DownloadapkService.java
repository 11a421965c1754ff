/*
 * Downloads an APK named by the start intent to external storage on a background thread, shows its
 * progress in a status-bar notification the user cannot clear, and opens the package installer
 * when it finishes. onStartCommand starts a thread that holds the service's monitor while it
 * builds the notification and streams the file, then stops the service with its own start id. The
 * notification, its RemoteViews and the manager are fields shared by createNotification and the
 * download methods, so createNotification must run before any download. onDestroy clears the
 * downloading flag, which the HTTP read loop checks before each read.
 */
package com.talveno.client.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.talveno.julong.R;
import com.talveno.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class DownloadapkService extends Service{

	private static final String TAG = DownloadapkService.class.getSimpleName();
	private int notification_id = 1;
	private Notification notification;
	private NotificationManager notificationManager;
	private RemoteViews contentView;
	/**
	 * Cleared only in onDestroy; once false, the HTTP loop stops reading and the installer is not
	 * opened.
	 */
	private boolean downloading = true;
	public DownloadapkService(){
		
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system can deliver a null intent when it restarts the service; this start id is
		// stopped and START_NOT_STICKY asks not to restart it again.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String apk_name = intent.getStringExtra("apk_name");
		final int id = startId;
		new Thread(new Runnable(){

			@Override
			public void run() {
				// Locking on the service makes concurrent start requests run one after another, so
				// two downloads never share the single notification, view and manager fields at
				// once.
				synchronized (DownloadapkService.this) {
					createNotification(apk_name);
					// The full name goes into the URL but only its last path part names the saved
					// file, e.g. "v2/app.apk" is saved as "<external storage>/app.apk".
					download_file_from_http("http://www.vendor.example/Customer/a110_app/"+apk_name, Environment.getExternalStorageDirectory()+"/"+new File(apk_name).getName());
				}
				// stopSelf(int) stops the service only if this id is the latest start id, so a
				// later request that is still waiting keeps it running.
				DownloadapkService.this.stopSelf(id);
			}
			
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}
    @Override
    public void onDestroy() {
		LogUtils.e("", "download stop");
    	downloading = false;
        super.onDestroy();
		LogUtils.e("", "Service is Destroyed");
    }
    
    private void createNotification(String apk_name) {
        notificationManager = (NotificationManager)
        getSystemService(NOTIFICATION_SERVICE);
        // 定义Notification的各种属性
        notification = new Notification();
        //FLAG_AUTO_CANCEL   该通知能被状态栏的清除按钮给清除掉
        //FLAG_NO_CLEAR      该通知不能被状态栏的清除按钮给清除掉
        //FLAG_ONGOING_EVENT 通知放置在正在运行
        //FLAG_INSISTENT     是否一直进行，比如音乐一直播放，知道用户响应
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.icon=R.drawable.login_logo2;
        contentView = new RemoteViews(getPackageName(), R.layout.download_notification);
        contentView.setTextViewText(R.id.hint_text,getApplication().getResources().getString(R.string.xiazaizhong)+apk_name);
        contentView.setTextViewText(R.id.percent, "0%");
        contentView.setProgressBar(R.id.pb, 100, 0, false);
        notification.contentView = contentView;
        // Id 1 is used for every notify and cancel, so each progress update replaces this one
        // entry.
        notificationManager.notify(notification_id, notification);
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context
     * rather than an Activity. The PendingIntent is attached after the notification was shown, so
     * it takes effect only on a later notify.
     */
    private void onDownloadFinished(File apk_file) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setDataAndType(Uri.fromFile(apk_file), "application/vnd.android.package-archive");
    startActivity(intent);
    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
    notification.contentIntent = contentIntent;
    }
	/**
	 * Returns the saved file when the read loop ends, even if it ended because downloading was
	 * cleared; returns null on an exception or when external storage is not mounted.
	 */
	private File download_file_from_http(String url_str, String savePath) {
    	File tmpFile = new File(savePath);
		int percent = 0;//[0-100]
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			try {
					URL url = new URL(url_str);
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setConnectTimeout(5*1000);
					// getContentLength returns -1 when the server sends no length; percent then
					// comes out negative, never exceeds its old value, and no progress update is
					// shown.
					int fileLength = conn.getContentLength();
					InputStream inputStream = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(tmpFile, false);
					BufferedInputStream bis = new BufferedInputStream(inputStream);
					byte[] buffer = new byte[1024];
					int len = 0;
					int total = 0;
					while(downloading&&(len=bis.read(buffer))!=-1) {
						fos.write(buffer, 0, len);
						total+= len;
						int old_percent = percent;
						// Double arithmetic keeps total*100 from overflowing int for files over
						// about 21 MB. Example: 20480 of 2000000 bytes gives 1.024, cast to 1,
						// which is above 0, so the notification updates once per whole percent.
						percent = (int)(100.0*total/fileLength);
						if(percent>old_percent) {
							LogUtils.e("", "下载进度apk："+len+"::"+total+"::"+(((double)total*100)/fileLength)+"::::"+percent);
							contentView.setTextViewText(R.id.percent, percent+"%");
							contentView.setProgressBar(R.id.pb, 100, percent, false);
							notificationManager.notify(notification_id, notification);
						}
					}
					fos.close();
					bis.close();
					inputStream.close();
					// True here means the stream reached its end; false means onDestroy stopped
					// the loop.
					if(downloading) {
						onDownloadFinished(tmpFile);
						contentView.setTextViewText(R.id.hint_text, getApplication().getResources().getString(R.string.xianzaiwanchen));
					}else {
						contentView.setTextViewText(R.id.percent,getApplication().getResources().getString(R.string.xianzaishibai));
					}
	            	// The final state is notified and then cancelled at once; clearing the field
	            	// makes the finally block skip a second cancel.
	            	contentView.setTextViewText(R.id.percent, percent+"%");
					contentView.setProgressBar(R.id.pb, 100, percent, false);
					notificationManager.notify(notification_id, notification);
					notificationManager.cancel(notification_id);
					notification = null;
					return tmpFile;
			}catch(MalformedURLException e) {
				// A failed download removes the partly written file; this path falls through to
				// the null return at the end.
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
            	LogUtils.e(TAG, "下载最新版本固件");
				contentView.setTextViewText(R.id.percent,getApplication().getResources().getString(R.string.xianzaishibai));
				contentView.setProgressBar(R.id.pb, 100, percent, false);
				notificationManager.notify(notification_id, notification);
				e.printStackTrace();
			}catch(FileNotFoundException e) {
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
            	LogUtils.e(TAG, "下载最新版本固件");
            	
				contentView.setTextViewText(R.id.percent,getApplication().getResources().getString(R.string.xianzaishibai));
				contentView.setProgressBar(R.id.pb, 100, percent, false);
				notificationManager.notify(notification_id, notification);
				e.printStackTrace();
				return null;
			}catch(IOException e) {
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
            	LogUtils.e(TAG, "下载最新版本固件");
				contentView.setTextViewText(R.id.percent,getApplication().getResources().getString(R.string.xianzaishibai));
				contentView.setProgressBar(R.id.pb, 100, percent, false);
				notificationManager.notify(notification_id, notification);
				e.printStackTrace();
			}finally {
				// Runs after every exception path, so the failure text just notified is removed
				// from the status bar straight away.
				if(notification != null) {
					notificationManager.cancel(notification_id);
					notification = null;
				}
			}
		}
		return null;
    }
	/**
	 * Same stream-and-progress flow over HTTPS, but without the downloading check, so onDestroy
	 * does not interrupt it. tmpFile stays null if failure comes before it is created, and a
	 * partly written file is not deleted.
	 */
	private File download_file_from_https(String url_str, String savePath) {
    	File tmpFile = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			try {
					URL url = new URL(url_str);
					SSLContext sc = SSLContext.getInstance("TLS");
					SecureRandom random = new SecureRandom();
					// default trust managers: server certificates are verified
					sc.init(null, null, random);
					// Sets the socket factory for every later HttpsURLConnection in the process,
					// not just this one.
					HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
					HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
					conn.setDoOutput(true);
	                conn.setDoInput(true);
	                conn.connect();
					
					int fileLength = conn.getContentLength();
					InputStream inputStream = conn.getInputStream();
					tmpFile = new File(savePath);
					FileOutputStream fos = new FileOutputStream(tmpFile, false);
					BufferedInputStream bis = new BufferedInputStream(inputStream);
					byte[] buffer = new byte[1024];
					int len = 0;
					int total = 0;
					int percent = 0;//[0-100]
					while((len=bis.read(buffer))!=-1) {
						fos.write(buffer, 0, len);
						total+= len;
						int old_percent = percent;
						// Integer arithmetic truncates, e.g. 15360 of 1000000 bytes gives
						// 1536000/1000000 = 1 percent.
						percent = (total*100)/fileLength;
						if(percent>old_percent) {
							contentView.setTextViewText(R.id.percent, percent+"%");
							contentView.setProgressBar(R.id.pb, 100, percent, false);
							notificationManager.notify(notification_id, notification);
						}
					}
					fos.close();
					bis.close();
					inputStream.close();
					onDownloadFinished(tmpFile);
					contentView.setTextViewText(R.id.hint_text, "Download finish");
				
            	// The bar is forced to 100% here whatever percent the loop reached.
            	contentView.setTextViewText(R.id.percent, "100%");
				contentView.setProgressBar(R.id.pb, 100, 100, false);
				notificationManager.notify(notification_id, notification);
				notificationManager.cancel(notification_id);
				notification = null;
			}catch(MalformedURLException e) {
				e.printStackTrace();
			}catch(FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}catch(IOException e) {
				e.printStackTrace();
				return null;
			}catch(NoSuchAlgorithmException e) {
				e.printStackTrace();
				return null;
			}catch(KeyManagementException e) {
				e.printStackTrace();
				return null;
			}finally {
				if(notification != null) {
				notificationManager.cancel(notification_id);
				notification = null;
				}
			}
		}
		return tmpFile;
    }
}
