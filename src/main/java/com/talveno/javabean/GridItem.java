/*
 * Holds one grid cell's data: an ImgItem together with a time string, a section number and a
 * download-progress integer, each readable and replaceable through getters and setters.
 */
package com.talveno.javabean;

public class GridItem {
	private ImgItem imgItem;
	private String time = "";
	private int section = 0;
	private int percentt = 0;/**当前下载进度值*/
	
	public GridItem(ImgItem imgItem, String time) {
		this.imgItem = imgItem;
		this.time = time;
	}
	
	/**
	 * Unlike the two-argument constructor, this one also sets section and percentt; the shorter
	 * one leaves both at 0.
	 */
	public GridItem(ImgItem imgItem, String time,int section,int percentt) {
		this.imgItem = imgItem;
		this.time = time;
		this.section = section;
		this.percentt = percentt;
	}

	public int getPercentt() {
		return percentt;
	}

	public void setPercentt(int percentt) {
		this.percentt = percentt;
	}

	public ImgItem getImgItem() {
		return imgItem;
	}
	public void setImgItem(ImgItem imgItem) {
		this.imgItem = imgItem;
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getSection() {
		return section;
	}
	public void setSection(int section) {
		this.section = section;
	}

	
}
