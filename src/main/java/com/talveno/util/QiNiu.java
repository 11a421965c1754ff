/*
 * Singleton around the Qiniu Android SDK's UploadManager that uploads a string under a key and
 * token and passes results to registered listeners. getInstance builds the static configuration,
 * manager, handlers and listener list once, so it must run before uploadStart or any listener
 * method. uploadStart resets the cancel flag and percent threshold. The completion handler then
 * gives each listener the key and HTTP status code, and the progress handler gives it whole
 * percents. cancelUpload sets a flag that the upload's cancellation signal returns.
 */
package com.talveno.util;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.Zone;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.talveno.service.Datalistener;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.LinkedList;

import org.json.JSONObject;

public class QiNiu {
	private String data;
	private String key;
	private String token;
	private File file;
	private static UploadManager uploadManager;
	private Datalistener datalistener;
	/**
	 * volatile so a cancel set on one thread is seen when the signal's isCancelled reads it on
	 * another.
	 */
	private volatile boolean isCancelled = false;
	public YourListener mYourListener = null;
	/**
	 * Threshold in whole percent. A progress callback is forwarded only when its rounded percent
	 * is above this value.
	 */
	private int update_percent = 0;

	private static QiNiu instance = null;
	private static LinkedList<YourListener> m_listener;

	private static Configuration config;
	private static UpCompletionHandler handler;
	private static UpProgressHandler progressHandler;

	public interface YourListener {

		void onSomeChange(String key, int code);
		
		void onPercentChange(String key, int percent);
	}

	public void cancelUpload() {
		this.isCancelled = true;
	}

	private QiNiu() {
		
		String dirPath = "";
		Recorder recorder = null;
		try {
			recorder = new FileRecorder(dirPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		KeyGenerator keyGen = new KeyGenerator() { // 指定分片上传时的key文件路径生成规则

			@Override

			public String gen(String key, File file) {
				// The record name is the key, then "_._", then the reversed absolute path, e.g.
				// key a and /x/y give a_._y/x/.
				String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
				return path;
			}

		};
		// qiniu.up.host (an IP address) and qiniu.up.port, when set, point uploads at that address;
		// otherwise Zone.zone0 and the SDK's own port.
		String upHost = System.getProperty("qiniu.up.host");
		Zone zone = upHost == null ? Zone.zone0 : new Zone(upHost, upHost, upHost, upHost);
		// Uses 256 KiB chunks, chunked upload for data over 512 KiB, and timeouts in seconds.
		config = new Configuration.Builder().chunkSize(256 * 1024)

		.putThreshhold(512 * 1024).connectTimeout(10).responseTimeout(120) // 链接超时

		.recorder(recorder)

		.recorder(recorder, keyGen)

		.zone(zone).upPort(Integer.getInteger("qiniu.up.port", 8888)).build();
		uploadManager = new UploadManager(config);

		handler = new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				LogUtils.e("完成", key + ",\r\n " + "ResponseInfo:-------" + info + ",\r\n " + response);
				// Dispatch holds the list's lock, so registering or unregistering cannot change
				// the list mid-loop. A null or empty list skips dispatch.
				if (m_listener != null && m_listener.size() != 0) {
					synchronized (m_listener) {
						for (int i = 0; i < m_listener.size(); i++) {
							YourListener curListener = m_listener.get(i);
							curListener.onSomeChange(key, info.statusCode);
						}
					}
				}
			}
		};
		progressHandler = new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
				LogUtils.i("qiniu", key + ": " + percent + " update_percent:" + update_percent);
				DecimalFormat df=new DecimalFormat("0");
				// Rounds the 0–1 fraction to a whole percent, e.g. 0.456 formats as "46".
				String percent2=df.format(percent*100);
				if(update_percent<Integer.valueOf(percent2)){
					// The threshold is set one above the reported value: 46 is forwarded, a
					// following 47 is skipped, and 48 is the next to pass.
					update_percent = Integer.valueOf(percent2)+1;
					for (int i = 0; i < m_listener.size(); i++) {
						YourListener curListener = m_listener.get(i);
						curListener.onPercentChange(key, Integer.valueOf(percent2));
					}
				}
			}
		};

	}

	public static QiNiu getInstance() {
		if (instance == null) {
			synchronized (QiNiu.class) {
				// The second check inside the lock makes sure only the first caller creates the
				// instance and its listener list.
				if (instance == null) {
					instance = new QiNiu();
					m_listener = new LinkedList<QiNiu.YourListener>();
				}
			}
		}
		return instance;
	}

	public void uploadStart(String data, String key, String token) {
		// Reset per upload so an earlier cancel or percent threshold does not carry into this one.
		this.isCancelled = false;
		this.update_percent = 0;
		
		// Passes null params and mime type with no CRC check. The signal reads the shared flag, so
		// cancelUpload stops whichever upload is running.
		uploadManager.put(data, key, token, handler, new UploadOptions(null, null, false, progressHandler, new UpCancellationSignal() {

			@Override
			
			public boolean isCancelled() {

				return isCancelled;

			}

		}));
	}

	/** 设置监听器 */
	public void setYourListener(YourListener yourListener) {
		mYourListener = yourListener;
	}

	public String getstatus(String Res) {
		int start;
		int end;
		String result;

		// Takes the text after the first ':' following "status", up to the next ','; it throws if
		// either is missing or the ',' comes first.
		start = Res.indexOf("status");
		result = Res.substring(start, Res.length());

		start = result.indexOf(":");
		end = result.indexOf(",");

		// For {"status":200,"msg":"ok"} this returns "200", including any spaces around the value.
		return result.substring(start + 1, end);
	}

	public void regIDataListener(YourListener listener) {
		synchronized (m_listener) {
			LogUtils.e("qiniu", "listener:" + listener.toString());
			// contains compares with equals, so an equal listener is not added twice and is
			// notified once per event.
			if (listener != null && !m_listener.contains(listener)) {
				m_listener.addLast(listener);
				LogUtils.e("qiniu", "add listener:" + listener.toString());
			}
		}
	}

	public void unregIDataListener(YourListener listener) {
		synchronized (m_listener) {
			if (listener == null || m_listener.isEmpty()) {
				return;
			}
			for (int i = 0; i < m_listener.size(); i++) {
				// Matches by identity rather than equals, and removes only the first match.
				if (m_listener.get(i) == listener) {
					m_listener.remove(i);
					LogUtils.e("qiniu", "remove listener:" + listener.toString());
					return;
				}
			}
		}
	}

}
