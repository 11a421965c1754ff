package com.talveno.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * File helpers used by the album, player, preview and download code.
 */
public class FileUtil {

	/**
	 * Deletes one file. Returns true only when it existed and is gone.
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// False both when the file was missing and when delete failed.
		return file.exists() && file.delete();
	}

	/**
	 * Size of a file in bytes, 0 when it does not exist.
	 */
	public static long getFileSize(File file) throws Exception {
		// Nothing here throws, despite the declared exception.
		if (file.exists()) {
			return file.length();
		}
		return 0;
	}

	/**
	 * Names (not paths) of the cameras' folders directly inside path (those holding the
	 * downloads' "download" folder), in name order; empty when path is not a folder.
	 */
	public static ArrayList<String> getFolderName(String path) {
		ArrayList<String> names = new ArrayList<String>();
		// listFiles gives null when path is not a readable folder, which leaves the list empty.
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				// Only entries holding a "download" folder count.
				if (new File(f, "download").isDirectory()) {
					names.add(f.getName());
				}
			}
		}
		// Plain string order, so "cam10" sorts before "cam2".
		Collections.sort(names);
		return names;
	}

	/**
	 * Renames (moves) a file or folder. Returns whether it succeeded.
	 */
	public static boolean renameFolder(String oldPath, String newPath) {
		File from = new File(oldPath);
		// False when the source is missing or renameTo fails, as it can across different storage
		// volumes.
		return from.exists() && from.renameTo(new File(newPath));
	}
}
