package com.p2p;

/**
 * One camera found by a search: TALVENO_LibSearchData and TALVENO_LibSearchDataRet return these.
 * The native side fills name and ip.
 */
public class Info {

	private String name;
	private String ip;

	/**
	 * There are no setters, so name and ip keep what the search gave.
	 */
	public Info(String name, String ip) {
		this.name = name;
		this.ip = ip;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}
}
