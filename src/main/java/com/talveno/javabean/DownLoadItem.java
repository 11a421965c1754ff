package com.talveno.javabean;

/**
 * A file queued for automatic download from the camera: its path on the camera, its type
 * (4 video, 5 other) and its size in bytes.
 */
public class DownLoadItem {

	private String path;
	private int type;
	/**
	 * An int, so sizes must stay at or below 2,147,483,647 bytes.
	 */
	private int size;

	public DownLoadItem(String path, int type, int size) {
		this.path = path;
		this.type = type;
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public int getType() {
		return type;
	}

	public int getSize() {
		return size;
	}
}
