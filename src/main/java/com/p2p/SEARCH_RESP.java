/*
 * Holds one device id as raw bytes; getDevId returns it as text cut at the first zero byte, using
 * the platform default charset, or empty when the id is null.
 */
package com.p2p;

public class SEARCH_RESP {
	byte[]      dev_id;
	
	public SEARCH_RESP(){
		dev_id = null;		
	}

	public SEARCH_RESP(byte[] devid){
		dev_id = devid;
	}

	// 以第一个0字节为结束符，没有结束符时取整个数组
	private String bytesToString(byte[] byts)
	{
		int iLen=0;
		while( iLen<byts.length && 0!=byts[iLen] )
		{
			iLen++;
		}

		if( 0==iLen ) return "";
		else		  return new String(byts, 0, iLen);
	}
	
	public String getDevId(){		        
		return dev_id==null ? "" : bytesToString(dev_id);
	}
}
