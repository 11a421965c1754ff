/*
 * Reads a 16-byte I/O control header starting at pos: bytes 0-1 give the little-endian command
 * type and bytes 2-3 the data size; null or too-short input zeroes both.
 */
package com.p2p;

public class st_IODataInfo {
	//Head length
	public static final int LEN_HEAD = 16;
	
	//IO控制命令类型
	int			nIOCtrlType;
	
	//数据大小
	int			nIOCtrlDataSize;
	
	public void setData(byte[] byts, int pos){
		if( null==byts || byts.length < (pos+LEN_HEAD) ){reset();return;}
		
		nIOCtrlType = byts[pos+1]&0xff; nIOCtrlType = ((nIOCtrlType<<8) | (byts[pos+0]&0xff));
		nIOCtrlDataSize = byts[pos+3]&0xff; nIOCtrlDataSize = ((nIOCtrlDataSize<<8) | (byts[pos+2]&0xff));
	}
	private void reset()
	{
		nIOCtrlType=0;
		nIOCtrlDataSize=0;
	}

	public int getIOCtrlType(){
		return nIOCtrlType;
	}
	
	public int getDataSize(){
		 return nIOCtrlDataSize;
	}

}
