package com.p2p;

/**
 * DCamAPI calls these from inside its listener lock. It ignores the return values. Long work here
 * holds up the other listeners and any register or unregister call.
 */
public interface IDataFromCam {
	
	public int OnCallbackVPData(
    		/* 数据类型 */int nDataType,
    		/* 宽高数据 */int nwidth, int nheight);
	
	public int OnCallbackAVData(/* 数据类型 */int nDataType,
			 /* 数据 */byte[] pAVData, /* 数据大小 */int nAVDataSize,/* 时间戳 */
			 int sec, int usec,/* user data */
			 int pUserData);
	
	public int OnCallbackVData(
    		/* 数据类型 */int nDataType,
    		/* 数据 */byte[] pVData, /* 数据大小 */int nVDataSize,
    		/* user data*/int pUserData);
	
	public int OnCallbackIOData(
    		/* 数据 */byte[] pIOData, /* 数据大小 */int nIODataSize,
    		/* user data*/int pUserData);
	
	public int OnCallbackDLData(
    		/* 数据 */byte[] pIOData, /* 数据大小 */int nIODataSize,
    		/* user data*/int pUserData);
	
	public int OnCallbackDLoadData(
    		/* 数据 */byte[] pDataData, /* 数据大小 */int nDataSize,
    		int nsize);
}
