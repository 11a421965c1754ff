package com.talveno.util;

import java.io.File;

/**
 * Size of a file, or of a folder with everything inside it, in the unit chosen by type:
 * 1 bytes, 2 KB, 3 MB, 4 GB.
 */
public class FileSizeUtil {

	private static final int SIZETYPE_B = 1;
	private static final int SIZETYPE_KB = 2;
	private static final int SIZETYPE_MB = 3;
	private static final int SIZETYPE_GB = 4;

	public double getFileOrFilesSize(String filePath, int sizeType) {
		long size = getSize(new File(filePath));
		// Any type other than 2, 3 or 4 returns bytes.
		switch (sizeType) {
		case SIZETYPE_KB:
			return (double) size / 1024;
		case SIZETYPE_MB:
			// 1048576 = 1024 × 1024. For example, 3145728 bytes gives 3.0.
			return (double) size / 1048576;
		case SIZETYPE_GB:
			return (double) size / 1073741824;
		default:
			return (double) size;
		}
	}

	private long getSize(File file) {
		// A missing path counts as 0.
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// A folder that cannot be listed adds 0 instead of failing.
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}
}
