package com.talveno.onlinevideo;

import android.os.Handler;
import android.os.Looper;

import com.talveno.util.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one URL into a folder, under the URL's last path segment as file name. Downloads run
 * one after another on a shared background thread, and the listener hears of them on the main
 * thread. The data goes to "<name>.tmp", which is renamed to the name once complete, so a
 * half-loaded file never carries the final name; start(true) continues such a file where it
 * stopped.
 */
public class Download {

	private static final String TAG = "Download";
	/**
	 * Created lazily by start and replaced once shut down. It is only touched while holding the
	 * Download.class lock.
	 */
	private static ExecutorService downloadThread;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final int id;
	private final String url;
	private final String dir;
	private OnDownloadListener listener;

	public interface OnDownloadListener {
		/** Started from the beginning; fileSize is the total in bytes (-1 if unknown). */
		void onStart(int downloadId, long fileSize);

		void onPause(int downloadId);

		/** Continued from localSize bytes already on disk. */
		void onGoon(int downloadId, long localSize);

		/** Bytes on disk so far. */
		void onPublish(int downloadId, long size);

		void onSuccess(int downloadId);

		void onError(int downloadId);

		void onCancel(int downloadId);
	}

	public Download(int id, String url, String dir) {
		this.id = id;
		this.url = url;
		this.dir = dir;
	}

	public void setOnDownloadListener(OnDownloadListener listener) {
		this.listener = listener;
	}

	/** Queues the download; isGoon continues an unfinished file instead of starting over. */
	public void start(final boolean isGoon) {
		// execute runs under the same lock as closeDownloadThread, so a task is never handed to an
		// executor shut down in between.
		synchronized (Download.class) {
			if (downloadThread == null || downloadThread.isShutdown()) {
				downloadThread = Executors.newSingleThreadExecutor();
			}
			downloadThread.execute(new Runnable() {
				@Override
				public void run() {
					load(isGoon);
				}
			});
		}
	}

	/**
	 * Lets the shared thread end once the downloads already queued are done; a later start
	 * makes a new one.
	 */
	public static void closeDownloadThread() {
		synchronized (Download.class) {
			if (downloadThread != null) {
				downloadThread.shutdown();
				downloadThread = null;
			}
		}
	}

	private void load(boolean isGoon) {
		HttpURLConnection conn = null;
		try {
			File folder = new File(dir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// Everything after the last '/', including any query string.
			String name = url.substring(url.lastIndexOf('/') + 1);
			File target = new File(folder, name);
			File tmp = new File(folder, name + ".tmp");
			// The resume offset is the length of the .tmp file. It is 0 without isGoon or when no
			// .tmp exists.
			long done = isGoon && tmp.exists() ? tmp.length() : 0;

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// The Range header is sent only when resuming.
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new java.io.IOException("HTTP " + code);
			}
			if (code == HttpURLConnection.HTTP_OK) {
				// the server sent the whole file
				done = 0;
			}
			// Full size when known. For example, 400000 bytes on disk plus a content length of
			// 600000 gives 1000000. It is -1 when the server gives no length.
			final long total = conn.getContentLength() < 0 ? -1 : done + conn.getContentLength();
			final long from = done;
			post(new Runnable() {
				public void run() {
					if (from > 0) {
						listener.onGoon(id, from);
					} else {
						listener.onStart(id, total);
					}
				}
			});

			RandomAccessFile out = new RandomAccessFile(tmp, "rw");
			// Truncates to done. After an HTTP 200 this throws away the old partial data, since
			// done is 0.
			out.setLength(done);
			out.seek(done);
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				final long size = done;
				// One event per read, each read being at most 8192 bytes.
				post(new Runnable() {
					public void run() {
						listener.onPublish(id, size);
					}
				});
			}
			in.close();
			out.close();
			// Clears the final name first so that renameTo never meets an existing file.
			if (target.exists()) {
				target.delete();
			}
			if (!tmp.renameTo(target)) {
				throw new java.io.IOException("rename " + tmp + " failed");
			}
			post(new Runnable() {
				public void run() {
					listener.onSuccess(id);
				}
			});
		} catch (Exception e) {
			LogUtils.e(TAG, url + ": " + e);
			post(new Runnable() {
				public void run() {
					listener.onError(id);
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Without a listener, events are dropped.
	 */
	private void post(Runnable r) {
		if (listener != null) {
			mainHandler.post(r);
		}
	}
}
