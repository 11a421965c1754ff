package com.talveno.receivebean.fresh;

import android.graphics.drawable.Drawable;

/**
 * A running app as the process scan fills it in: icon, label, package and memory use in MB.
 */
public class AppEntity {

	private Drawable appIcon;
	private String appName;
	private String packageName;
	/**
	 * In megabytes. The class has setters only, so it is filled in here but not read.
	 */
	private double memorySize;

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setMemorySize(double memorySize) {
		this.memorySize = memorySize;
	}
}
