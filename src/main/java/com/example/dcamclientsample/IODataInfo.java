/*
 * Parses a header whose first four bytes hold two little-endian 16-bit fields: the I/O type, then
 * the size of the data that follows.
 */
package com.example.dcamclientsample;

public class IODataInfo {
	public static final int LEN_HEAD = 8;//数据头长度
	int nIOCtrlType = 0;//I/O数据类型
	int nIOCtrlDataSize = 0;//后续数据长度
	public void setData(byte[] data) {
		// Null or short input zeroes both fields instead of keeping the previous header's values.
		if(data == null || data.length < LEN_HEAD) {
			reset();
			return;
		}
		// Masking keeps each byte unsigned, so {0x34, 0x12} gives 0x1234. Bytes 4 to 7 are never
		// read.
		nIOCtrlType = ((data[1]&0x000000FF)<<8)|(data[0]&0x000000FF);
		nIOCtrlDataSize = ((data[3]&0x000000FF)<<8)|(data[2]&0x000000FF);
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
