package com.talveno.receivebean.fresh;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;

/**
 * Mount paths of the phone's storage volumes (internal storage and any SD card), from
 * StorageManager's hidden getVolumePaths. When a system lacks it, the primary external storage
 * is the only path.
 */
public class StorageList {

	private StorageManager mStorageManager;

	public StorageList(Context context) {
		mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
	}

	public String[] getVolumePaths() {
		try {
			// The method is hidden, so it is looked up by reflection on the actual StorageManager
			// class.
			Method method = mStorageManager.getClass().getMethod("getVolumePaths");
			String[] paths = (String[]) method.invoke(mStorageManager);
			// A null or empty result falls back the same way as a missing method.
			if (paths != null && paths.length > 0) {
				return paths;
			}
		} catch (Exception e) {
			// not offered by this system
		}
		// The fallback is a single path: the primary external storage.
		return new String[] { Environment.getExternalStorageDirectory().getPath() };
	}
}
