package com.talveno.julong;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * The application. It keeps the application context for code that has no other (OneFragment's
 * static paths), sets up Universal Image Loader before any screen displays an image, gives the
 * screens' common display options and the video cache proxy of PlayVideoActivity3.
 */
public class AerocraftApplication extends Application {

	private static Context context;
	private static HttpProxyCacheServer proxy;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getContext is non-null for every screen.
		context = getApplicationContext();
		// NORM_PRIORITY - 2 is 3, so loader threads run below the UI thread; LIFO loads the most
		// recently requested image first, e.g. the rows just scrolled into view.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options())
				.build();
		// Must run before any ImageLoader display call; onCreate runs before any screen.
		ImageLoader.getInstance().init(configuration);
	}

	public static Context getContext() {
		return context;
	}

	/** Display options shared by the screens: cached in memory and on disk, scaled to the view. */
	public static DisplayImageOptions options() {
		// RGB_565 takes 2 bytes per pixel instead of 4: a 1000×1000 image needs 2 MB instead of 4
		// MB. EXACTLY scales images down to the view's size.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** One caching proxy for the whole app, made on first use. */
	public static synchronized HttpProxyCacheServer getProxy(Context ctx) {
		if (proxy == null) {
			// Application context, so the proxy keeps no activity alive; synchronized so two first
			// calls still make only one server.
			proxy = new HttpProxyCacheServer(ctx.getApplicationContext());
		}
		return proxy;
	}
}
