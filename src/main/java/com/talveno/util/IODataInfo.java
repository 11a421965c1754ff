/*
 * Decodes a control type and a data size from the 8-byte head of a packet and keeps them for the
 * getters.
 */
package com.talveno.util;

public class IODataInfo {

	public static final int LEN_HEAD = 8;

	int nIOCtrlType = 0;
	int nIOCtrlDataSize = 0;

	public void setData(byte[] pack) {

		if (pack == null || pack.length < LEN_HEAD) {
			this.reset();
			return;
		}

		// Little-endian: bytes 0x34, 0x12 give 0x1234 (4660). The 0x00FF mask stops negative bytes
		// from sign-extending.
		nIOCtrlType = (pack[1] & 0x00FF) << 8 | (pack[0] & 0x00FF);
		nIOCtrlDataSize = (pack[3] & 0x00FF) << 8 | (pack[2] & 0x00FF);

	}

	private void reset() {
		nIOCtrlType = 0;
		nIOCtrlDataSize = 0;
	}

	public int getIOCtrlType() {
		return nIOCtrlType;
	}

	public int getDataSize() {
		return nIOCtrlDataSize;
	}

}
