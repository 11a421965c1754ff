/*
 * Mutable holder of two share strings, web and info. The no-argument constructor leaves both null.
 */
package com.talveno.util;

public class Pengyouquan{
	/** 分享web内容 */
	private String share_web;
	/** 分享info内容  */
	private String share_info;
	
	/**
	 * The first argument is stored as share_web and the second as share_info.
	 */
	public Pengyouquan(String tiaozhuancontent, String fenxiangcontent) {
		this.share_web = tiaozhuancontent;
		this.share_info = fenxiangcontent;
	}
	public String getShare_web() {
		return share_web;
	}
	public void setShare_web(String share_web) {
		this.share_web = share_web;
	}
	public String getShare_info() {
		return share_info;
	}
	public void setShare_info(String share_info) {
		this.share_info = share_info;
	}
	public Pengyouquan() {
	}
}
