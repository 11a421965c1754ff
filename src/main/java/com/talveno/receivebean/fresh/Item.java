/*
 * Mutable record for one listed entry with a name, path, size, info text, integer time and picture
 * path, plus an optional ImgItem that is attached only through its setter. The three constructors
 * fill different subsets of these, so any field a constructor skips keeps its default.
 */
package com.talveno.receivebean.fresh;

import com.talveno.javabean.ImgItem;

public class Item {
	private String Name;
	private String Path;
	private String Size;
	private String Info;
	private int Time;
	private ImgItem imgItem;;
	private boolean IsDownload = false;
	/**
	 * Starts empty rather than null, so getPicPath returns "" for items built by the first or
	 * third constructor.
	 */
	private String PicPath = "";

	public Item(String Path, String Name,String Size, int Time ) {
		this.Path = Path;
		this.Name = Name;
		this.Size = Size;
		this.Time = Time;
	}

	/**
	 * Only constructor that sets PicPath; passing null here replaces the empty default with null.
	 */
	public Item(String Path, String Name,String Size, int Time ,String Info,String Pic_path) {
		this.Path = Path;
		this.Name = Name;
		this.Size = Size;
		this.Time = Time;
		this.Info = Info;
		this.PicPath = Pic_path;
	}

	/**
	 * Time stays 0 for items built this way.
	 */
	public Item(String Path, String Name,String Size,String Info) {
		this.Path = Path;
		this.Name = Name;
		this.Size = Size;
		this.Info = Info;
	}



	public String getPicPath() {
		return PicPath;
	}

	public void setPicPath(String PicPath) {
		this.PicPath = PicPath;
	}

	public String getPath()
	{
		return Path;
	}

	public void setPath(String path) {
		this.Path = path;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getName() {
		return Name;
	}

	public void setSize(String size) {
		this.Size = size ;
	}
	public  String getSize() {
		return Size ;
	}
	public int getTime() {
		return Time;
	}

	public void setTime(int time) {
		this.Time = time;
	}

	public String getInfo() {
		return Info;
	}

	public void setInfo(String info) {
		this.Info = info;
	}
	public ImgItem getImgItem() {
		return imgItem;
	}

	public void setImgItem(ImgItem imgItem) {
		this.imgItem = imgItem;
	}
}
