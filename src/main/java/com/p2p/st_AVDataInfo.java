/*
 * Packs and unpacks a 16-byte little-endian media header. toBytes writes codec id, flag, Speex
 * packet size, payload size and timestamp into a fresh zeroed array; setData reads codec id,
 * online count, flag, payload size and timestamp back from a received one.
 */
package com.p2p;

import java.util.Arrays;

public class st_AVDataInfo {
	
	//Head length
	public static final int LEN_HEAD = 16;
	
	//音频或视频的编码
	int nCodecID;
	
	//对应服务器的连接数
	byte nOnlineNum;
	
	//音频编码标志
	byte flag;
	
	//Speex包大小
	byte nSizeSpeexPacket;
	
	//数据大小
	int nDataSize;
	
	//时间戳
	long nTimeStamp;
	
	public st_AVDataInfo(){
		nCodecID=0;
		nOnlineNum = 0;
		flag = 0;
		nSizeSpeexPacket = 0;

		nDataSize=0;
		nTimeStamp=0;
	}
	
	public st_AVDataInfo(int nCodecID, byte flag,byte nSizeSpeexPacket){
		this.nCodecID=nCodecID;
		this.flag = flag;
		this.nSizeSpeexPacket = nSizeSpeexPacket;
	}

	private void reset()
	{
		nCodecID=0;
		nOnlineNum = 0;
		flag = 0;
		nDataSize=0;
		nTimeStamp=0;
	}
	
	public byte[] toBytes(){
		byte[] byt = new byte[LEN_HEAD];
		Arrays.fill(byt, (byte)0x00);
		
		// Little-endian: codec 0x0102 becomes bytes 0x02 then 0x01; only the low 16 codec bits and
		// low 32 timestamp bits are kept.
		byt[0] = (byte)nCodecID; byt[1] = (byte) (nCodecID >>> 8);
		byt[3] = flag;
		byt[4] = nSizeSpeexPacket;  
		byt[8] = (byte)nDataSize ; byt[9] = (byte)(nDataSize >>> 8); byt[10] = (byte)(nDataSize >>> 16); byt[11] = (byte)(nDataSize >>> 24);
		byt[12] = (byte)nTimeStamp; byt[13] = (byte)(nTimeStamp >>> 8); byt[14] = (byte)(nTimeStamp >>> 16);  byt[15] = (byte)(nTimeStamp >>> 24);
		return byt;
	}
	public void setData(byte[] byts){
		// Null or under 16 bytes clears the fields instead.
		if( null==byts || byts.length < LEN_HEAD ){reset();return;}
		
		nCodecID = byts[1]&0xff; nCodecID = ((nCodecID<<8) | (byts[0]&0xff));
		nOnlineNum = byts[2];
		flag = byts[3];
		
		nDataSize = byts[8]&0xff; nDataSize |=((byts[9]&0xff)<<8) ;
		nDataSize |=((byts[10]&0xff)<<16) ; nDataSize |=((byts[11]&0xff)<<24);

		nTimeStamp =  byts[12]&0xff;  nTimeStamp |=(byts[13]&0xff)<<8 ;
		// The top byte is widened to long before shifting, so 0x80 yields positive 0x80000000
		// rather than a sign-extended negative.
		nTimeStamp |= (byts[14]&0xff)<<16;nTimeStamp |= ((long)(byts[15]&0xff))<<24;
	}
	
	public void setDataSize(int nDataSize){
		this.nDataSize=nDataSize;
	}
	
	public void setSizeSpeexPacket(int size){
		this.nSizeSpeexPacket=(byte)size;
	}
	
	public void setTimeStamp(long nTimeStamp){
		this.nTimeStamp = nTimeStamp;
	}
	
	public int getCodecID(){
		return nCodecID;
	}
	
	public int getOnlineNum(){
		// Masked so the signed byte reads as 0 to 255.
		return nOnlineNum & 0xFF;
	}
	
	public int getFlag(){
		return flag & 0xFF;
	}
	
	public int getDataSize(){
		return nDataSize;
	}
	
	public long getTimeStamp(){
		return nTimeStamp;
	}
}
