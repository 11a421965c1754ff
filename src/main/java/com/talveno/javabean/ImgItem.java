/*
 * Serializable holder for an image path plus three state values: two int flags, isDown and
 * isSelect, and a float persent, all starting at 0 with an empty path.
 */
package com.talveno.javabean;

import java.io.Serializable;

public class ImgItem implements Serializable{
	private String path = "";
	private int isDown = 0;
	private int isSelect = 0;
	private float persent = 0;
	public float getPersent() {
		return persent;
	}
	public void setPersent(float persent) {
		this.persent = persent;
	}
	public int getIsSelect() {
		return isSelect;
	}
	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
	
	
	/**
	 * Constructors fill fields in the order path, isDown, isSelect, leaving the rest at their
	 * defaults; persent can only be set through its setter.
	 */
	public ImgItem() {
	}
	public ImgItem(String path) {
		this.path = path;
	}
	public ImgItem(String path, int isDown) {
		this.path = path;
		this.isDown = isDown;
	}
	public ImgItem(String path, int isDown, int isSelect) {
		this.path = path;
		this.isDown = isDown;
		this.isSelect = isSelect;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getIsDown() {
		return isDown;
	}
	public void setIsDown(int isDown) {
		this.isDown = isDown;
	}
	
}
