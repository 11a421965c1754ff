/*
 * Holds the values of one tieziinfo row, with one field for each column that DataBaseManager reads
 * or writes. DataBaseManager fills it through the setters when reading rows and reads it through
 * the getters when building SQL. Every field is mutable and none is checked.
 */
package com.talveno.flydb;

public class ObjectNodeInfo {
	
	/**
	 * Holds the _id column value; it stays 0 when built by a constructor that takes no id, and
	 * addObjectNode never writes it.
	 */
	private long id;
	/**
	 * Holds the tid column value, which getObjectNode and updateObject use to find rows.
	 */
	private int tid;
	private String head_pic;
	private String name;
	private String gpsmsg;
	private String neirongmsg;
	private String shijian;
	private int shoucangshu;
	private int dianzanshu;
	private int pinglunshu;
	/**
	 * isshoucang and isdianzan are stored as ints and written to the database as numbers.
	 */
	private int isshoucang;
	private int isdianzan;
	
	public ObjectNodeInfo(long id, int tid, String neirongmsg) {
		super();
		this.id = id;
		this.tid = tid;
		this.neirongmsg = neirongmsg;
	}
	
	/**
	 * Leaves id at 0, every other number at 0, and every other string at null.
	 */
	public ObjectNodeInfo(int tid, String neirongmsg) {
		super();
		this.tid = tid;
		this.neirongmsg = neirongmsg;
	}
	public ObjectNodeInfo(long iD, int tid, String head_pic, String name,
			String gpsmsg, String neirongmsg, String shijian,
			int shoucangshu, int dianzanshu, int pinglunshu, int isshoucang,
			int isdianzan) {
		super();
		this.id = iD;
		this.tid = tid;
		this.head_pic = head_pic;
		this.name = name;
		this.gpsmsg = gpsmsg;
		this.neirongmsg = neirongmsg;
		this.shijian = shijian;
		this.shoucangshu = shoucangshu;
		this.dianzanshu = dianzanshu;
		this.pinglunshu = pinglunshu;
		this.isshoucang = isshoucang;
		this.isdianzan = isdianzan;
	}

	/**
	 * Used by DataBaseManager, which then fills each field through the setters.
	 */
	public ObjectNodeInfo() {
		super();
	}

	/**
	 * Sets every field except id, which stays 0.
	 */
	public ObjectNodeInfo(int tid, String head_pic, String name, String gpsmsg,
			String neirongmsg, String shijian, int shoucangshu,
			int dianzanshu, int pinglunshu, int isshoucang, int isdianzan) {
		super();
		this.tid = tid;
		this.head_pic = head_pic;
		this.name = name;
		this.gpsmsg = gpsmsg;
		this.neirongmsg = neirongmsg;
		this.shijian = shijian;
		this.shoucangshu = shoucangshu;
		this.dianzanshu = dianzanshu;
		this.pinglunshu = pinglunshu;
		this.isshoucang = isshoucang;
		this.isdianzan = isdianzan;
	}
	/**
	 * Returns the _id value, not tid.
	 */
	public long getID() {
		return id;
	}
	public void setID(long iD) {
		id = iD;
	}
	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGpsmsg() {
		return gpsmsg;
	}

	public void setGpsmsg(String gpsmsg) {
		this.gpsmsg = gpsmsg;
	}

	public String getNeirongmsg() {
		return neirongmsg;
	}

	public void setNeirongmsg(String neirongmsg) {
		this.neirongmsg = neirongmsg;
	}

	public String getShijian() {
		return shijian;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

	public int getShoucangshu() {
		return shoucangshu;
	}

	public void setShoucangshu(int shoucangshu) {
		this.shoucangshu = shoucangshu;
	}

	public int getDianzanshu() {
		return dianzanshu;
	}

	public void setDianzanshu(int dianzanshu) {
		this.dianzanshu = dianzanshu;
	}

	public int getPinglunshu() {
		return pinglunshu;
	}

	public void setPinglunshu(int pinglunshu) {
		this.pinglunshu = pinglunshu;
	}

	public int getIsshoucang() {
		return isshoucang;
	}

	public void setIsshoucang(int isshoucang) {
		this.isshoucang = isshoucang;
	}

	public int getIsdianzan() {
		return isdianzan;
	}

	public void setIsdianzan(int isdianzan) {
		this.isdianzan = isdianzan;
	}
}
