/*
 * Defines the codes of a device IO-control protocol: video frame flags, audio and video format
 * codes, PTZ commands and message type ids. It also holds small nested classes that turn messages
 * into fixed-size byte arrays or read them back. Request classes have a static toBytes that zeroes
 * a LEN-byte buffer and writes the arguments at fixed offsets. Response classes keep parsed
 * fields, return to defaults through reset(), and in parseData fall back to reset() when fewer
 * than LEN bytes remain after beginPos. Text fields are zero-terminated byte arrays decoded by
 * bytesToString, and getters mask bytes with 0xFF so they read as 0 to 255.
 */
package com.example.dcamclientsample;

import java.util.Arrays;

/**
 * Serves only as a holder for static constants and static nested classes, so callers never need an
 * instance of it.
 */
public class DCam_Proto {
	
	//--------------------------------------------------
	// Video & Audio frame
	//--------------------------------------------------
	
	// Video Frame flags
	public static final int VFRAME_FLAG_I = 0;
	public static final int VFRAME_FLAG_P = 1;
	public static final int VFRAME_FLAG_B = 2;

	// Audio output sample bits
	public static final int ADATABITS_8 = 0;
	public static final int ADATABITS_16 = 1;

	public static final int ACHANNEL_MONO = 0;
	public static final int ACHANNEL_STERO = 1;

	// Audio output sample rate
	public static final int ASAMPLE_RATE_8K = 0;
	public static final int ASAMPLE_RATE_11K = 1;
	public static final int ASAMPLE_RATE_12K = 2;
	public static final int ASAMPLE_RATE_16K = 3;
	public static final int ASAMPLE_RATE_22K = 4;
	public static final int ASAMPLE_RATE_24K = 5;
	public static final int ASAMPLE_RATE_32K = 6;
	public static final int ASAMPLE_RATE_44K = 7;
	public static final int ASAMPLE_RATE_48K = 8;

	// Video output format
	public static final short DCAM_OUT_V_UNKN = 0;
	public static final short DCAM_OUT_V_H264 = 1;
	public static final short DCAM_OUT_V_RGB565 = 2;
	public static final short DCAM_OUT_V_RGB24 = 3;
	public static final short DCAM_OUT_V_YUV420 = 4;

	// Audio output format
	public static final short DCAM_OUT_A_UNKN = 0;
	public static final short DCAM_OUT_A_PCM = 1;
	public static final short DCAM_OUT_A_ADPCM = 2;
	public static final short DCAM_OUT_A_SPEEX = 3;
	public static final short DCAM_OUT_A_G711A = 4;
	public static final short DCAM_OUT_A_G722 = 5;

	
	//--------------------------------------------------
	// PTZ control
	//--------------------------------------------------
	
	public static final byte IOCTRL_PTZ_STOP = (byte)0;
	public static final byte IOCTRL_PTZ_UP = (byte)1;
	public static final byte IOCTRL_PTZ_DOWN = (byte)2;
	public static final byte IOCTRL_PTZ_LEFT = (byte)3;
	public static final byte IOCTRL_PTZ_RIGHT = (byte)4;
	public static final byte IOCTRL_PTZ_LEFT_UP = (byte)5;
	public static final byte IOCTRL_PTZ_LEFT_DOWN = (byte)6;
	public static final byte IOCTRL_PTZ_RIGHT_UP = (byte)7;
	public static final byte IOCTRL_PTZ_RIGHT_DOWN = (byte)8;
	public static final byte IOCTRL_LENS_ZOOM_IN = (byte)9;
	public static final byte IOCTRL_LENS_ZOOM_OUT = (byte)10;
	public static final byte IOCTRL_PTZ_SET_POINT = (byte)11;
	public static final byte IOCTRL_PTZ_CLEAR_POINT = (byte)12;
	public static final byte IOCTRL_PTZ_GOTO_POINT = (byte)13;
	public static final byte IOCTRL_PTZ_FORWARD_SHORT = (byte)14;
	public static final byte IOCTRL_PTZ_BACKWARD_SHORT = (byte)15;
	public static final byte IOCTRL_PTZ_MOTO_TURN_L = (byte)16;
	public static final byte IOCTRL_PTZ_MOTO_TURN_R = (byte)17;

	
	//--------------------------------------------------
	// ioctrl messages' type
	//--------------------------------------------------
	
	public static final int DCAM_IOCTRL_TYPE_UNKN = 0x00;

	/**
	 * In each REQ/RESP pair listed in this group the response code is the request code plus one,
	 * for example LIVE_START_REQ 0x01 and LIVE_START_RESP 0x02, or GET_DEV_TIME2_REQ 0xE4 and its
	 * response 0xE5.
	 */
	public static final int DCAM_IOCTRL_TYPE_LIVE_START_REQ	= 0x01;
	public static final int DCAM_IOCTRL_TYPE_LIVE_START_RESP = 0x02;
	public static final int DCAM_IOCTRL_TYPE_LIVE_STOP_REQ = 0x03;
	public static final int DCAM_IOCTRL_TYPE_LIVE_STOP_RESP = 0x04;

	public static final int DCAM_IOCTRL_TYPE_LIVE_AUDIO_SPEAK_START_REQ	= 0x05;
	public static final int	DCAM_IOCTRL_TYPE_LIVE_AUDIO_SPEAK_START_RESP = 0x06;
	public static final int DCAM_IOCTRL_TYPE_LIVE_AUDIO_SPEAK_STOP_REQ = 0x07;
	public static final int DCAM_IOCTRL_TYPE_LIVE_AUDIO_SPEAK_STOP_RESP = 0x08;

	public static final int	DCAM_IOCTRL_TYPE_GET_AP_PARAMETERS_REQ = 0x09;
	public static final int	DCAM_IOCTRL_TYPE_GET_AP_PARAMETERS_RESP = 0x0A;
	public static final int	DCAM_IOCTRL_TYPE_SET_AP_PARAMETERS_RESP = 0x0C;
	public static final int DCAM_IOCTRL_TYPE_GET_STA_PARAMETERS_RESP = 0x0E;
	public static final int	DCAM_IOCTRL_TYPE_SET_STA_PARAMETERS_RESP = 0x10;

	public static final int	DCAM_IOCTRL_TYPE_LIST_WIFI_AP_RESP	= 0x12;
	public static final int DCAM_IOCTRL_TYPE_PTZ_COMMAND_RESP = 0x14;
	public static final int DCAM_IOCTRL_TYPE_LIST_RECORDFILES_RESP = 0x16;

	public static final int DCAM_IOCTRL_TYPE_RECORD_PLAYCONTROL_RESP = 0x1A;
	public static final int DCAM_IOCTRL_TYPE_DOWNLOAD_RECORD_FILE_RESP = 0x18;

	public static final int DCAM_IOCTRL_TYPE_NET_TRIGGER_RECORD_START_RESP = 0x1C;
	public static final int DCAM_IOCTRL_TYPE_NET_TRIGGER_RECORD_CHECK_RESP = 0x1E;
	public static final int DCAM_IOCTRL_TYPE_NET_TRIGGER_RECORD_STOP_RESP = 0x20;

	public static final int DCAM_IOCTRL_TYPE_GET_DEV_PARAMETER_RESP = 0x21;
	public static final int DCAM_IOCTRL_TYPE_PUSH_EVENT_RESP = 0x22;

	public static final int DCAM_IOCTRL_TYPE_GET_DEV_INTERNET_FLAG_RESP = 0x30;
	public static final int DCAM_IOCTRL_TYPE_SET_DEV_INTERNET_FLAG_RESP = 0x32;

	public static final int DCAM_IOCTRL_TYPE_GET_SYSFWVER_RESP = 0x28;

	public static final int DCAM_IOCTRL_TYPE_GET_DEVICE_ALARM_RESP = 0x3C;
	public static final int DCAM_IOCTRL_TYPE_SET_DEVICE_ALARM_RESP = 0x3E;

	public static final int DCAM_IOCTRL_TYPE_GET_DEV_VIDEO_PARAMETERS_RESP = 0x38;
	public static final int DCAM_IOCTRL_TYPE_SET_DEV_VIDEO_PARAMETERS_RESP = 0x3A;

	public static final int DCAM_IOCTRL_TYPE_GET_DEV_IMAGE_PARAMETERS_RESP = 0x34;
	public static final int DCAM_IOCTRL_TYPE_SET_DEV_IMAGE_PARAMETERS_RESP = 0x36;

	public static final int DCAM_IOCTRL_TYPE_GET_RECORD_PARAMETERS_RESP = 0x40;
	public static final int DCAM_IOCTRL_TYPE_SET_RECORD_PARAMETERS_RESP = 0x42;

	public static final int DCAM_IOCTRL_TYPE_AUTHORIZE_REQ = 0x43;
	public static final int DCAM_IOCTRL_TYPE_AUTHORIZE_RESP = 0x44;

	public static final int DCAM_IOCTRL_TYPE_UPGRADE_REQ = 0x45;
	public static final int DCAM_IOCTRL_TYPE_UPGRADE_READY = 0x46;
	public static final int DCAM_IOCTRL_TYPE_UPGRADE_QUERY = 0x47;
	public static final int DCAM_IOCTRL_TYPE_UPGRADE_OK	= 0x48;
	public static final int DCAM_IOCTRL_TYPE_UPGRADE_FAILED	= 0x49;

	public static final int DCAM_IOCTRL_TYPE_DOORBELL_OPEN_RESP = 0x4B;

	public static final int DCAM_IOCTRL_TYPE_GET_RTSP_INFO_RESP	= 0x53;
	public static final int DCAM_IOCTRL_TYPE_GET_SD_INFO_RESP = 0x51;
	public static final int DCAM_IOCTRL_TYPE_SDFORMAT_QUERY_RESP = 0x4F;
	public static final int DCAM_IOCTRL_TYPE_SET_DEVICE_SDFORMAT_RESP = 0x4D;

	public static final int DCAM_IOCTRL_TYPE_CHANGE_DEV_PASSWORD_RESP = 0x2E;

	public static final int DCAM_IOCTRL_TYPE_GET_DEV_TIME_RESP = 0x2A;
	public static final int DCAM_IOCTRL_TYPE_SET_DEV_TIME_RESP = 0x2C;
	public static final int DCAM_IOCTRL_TYPE_GET_DEV_TIME2_REQ = 0xE4;
	public static final int DCAM_IOCTRL_TYPE_GET_DEV_TIME2_RESP = 0xE5;
	public static final int DCAM_IOCTRL_TYPE_SET_DEV_TIME2_REQ = 0xE6;
	public static final int DCAM_IOCTRL_TYPE_SET_DEV_TIME2_RESP = 0xE7;

	public static final int DCAM_IOCTRL_TYPE_GET_DEVAPPVER_REQ = 0xE2;
	public static final int DCAM_IOCTRL_TYPE_GET_DEVAPPVER_RESP = 0xE3;

	public static final int DCAM_IOCTRL_TYPE_GET_PUSH_PARAMETERS_RESP = 0x24;
	public static final int DCAM_IOCTRL_TYPE_SET_PUSH_PARAMETERS_RESP = 0x26;

	// GPS related
	public static final int DCAM_IOCTRL_TYPE_GET_GPS_OBD_SEND_PARAMETERS_REQ = 0xF0;
	public static final int DCAM_IOCTRL_TYPE_GET_GPS_OBD_SEND_PARAMETERS_RESP = 0xF1;
	public static final int DCAM_IOCTRL_TYPE_SET_GPS_OBD_SEND_PARAMETERS_REQ = 0xF2;
	public static final int DCAM_IOCTRL_TYPE_SET_GPS_OBD_SEND_PARAMETERS_RESP = 0xF3;
	public static final int DCAM_IOCTRL_TYPE_SEND_GPS_OBD_REQ = 0xF4;
	public static final int DCAM_IOCTRL_TYPE_SEND_GPS_OBD_RESP = 0xF5;

	// Snap related
	public static final int DCAM_IOCTRL_TYPE_SEND_SNAP_FILE_INFO_REQ = 0xE8;

	// Send file info to device for delete device snap files
	public static final int DCAM_IOCTRL_TYPE_SEND_DEL_FILE_INFO_REQ = 0xEC;
	public static final int DCAM_IOCTRL_TYPE_SEND_DEL_FILE_INFO_RESP = 0xED;

	// Create a tempconnect password
	public static final int DCAM_IOCTRL_TYPE_DC_CREATE_TMP_CONNECT_PASSWORD_RESP = 0xEB;

	// Get TFCard info
	public static final int DCAM_IOCTRL_TYPE_DC_GET_TFCARD_INFO_REQ	= 0xEE;
	public static final int DCAM_IOCTRL_TYPE_DC_GET_TFCARD_INFO_RESP = 0xEF;

	// Reboot/Reset/Turn Motor device
	public static final int DCAM_IOCTRL_TYPE_REBOOT_DEVICE_REQ = 0xFE;
	public static final int DCAM_IOCTRL_TYPE_REBOOT_DEVICE_RESP	= 0xFF;
	/**
	 * From here on some codes are 0x100 or higher, so they do not fit in one byte and must stay in
	 * an int, unlike the byte-sized PTZ codes above.
	 */
	public static final int DCAM_IOCTRL_TYPE_TURN_MOTO_REQ = 0x100;
	public static final int DCAM_IOCTRL_TYPE_TURN_MOTO_RESP = 0x101;
	public static final int DCAM_IOCTRL_TYPE_RESET_DEVICE_REQ = 0x102;
	public static final int DCAM_IOCTRL_TYPE_RESET_DEVICE_RESP = 0x103;

	// Send sound position info to device
	public static final int DCAM_IOCTRL_TYPE_SEND_SOUND_POSITION_INFO_REQ = 0x104;
	public static final int DCAM_IOCTRL_TYPE_SEND_SOUND_POSITION_INFO_RESP = 0x105;

	// G-SENSOR set/get sense level
	public static final int DCAM_IOCTRL_TYPE_GET_GSENSER_SENSE_LEVEL_REQ = 0x108;
	public static final int DCAM_IOCTRL_TYPE_GET_GSENSER_SENSE_LEVEL_RESP = 0x109;
	public static final int DCAM_IOCTRL_TYPE_SET_GSENSER_SENSE_LEVEL_REQ = 0x106;
	public static final int DCAM_IOCTRL_TYPE_SET_GSENSER_SENSE_LEVEL_RESP = 0x107;
	// SOUND POSITION set/get sense level
	public static final int DCAM_IOCTRL_TYPE_GET_SOUND_POSITION_SENSE_LEVEL_REQ = 0x10C;
	public static final int DCAM_IOCTRL_TYPE_GET_SOUND_POSITION_SENSE_LEVEL_RESP = 0x10D;
	public static final int DCAM_IOCTRL_TYPE_SET_SOUND_POSITION_SENSE_LEVEL_REQ = 0x10A;
	public static final int DCAM_IOCTRL_TYPE_SET_SOUND_POSITION_SENSE_LEVEL_RESP = 0x10B;
	
	// Set/Get snapshot type
	public static final int DCAM_IOCTRL_TYPE_SET_SNAP_TYPE_REQ = 0x10E;
	public static final int DCAM_IOCTRL_TYPE_SET_SNAP_TYPE_RESP = 0x10F;
	public static final int DCAM_IOCTRL_TYPE_GET_SNAP_TYPE_REQ = 0x110;
	public static final int DCAM_IOCTRL_TYPE_GET_SNAP_TYPE_RESP = 0x111;
	
	// FACTORY TEST about AUDIO LOOP COMMAND
	public static final int DCAM_IOCTRL_TYPE_SET_FACT_TEST_AUDIO_LOOP_REQ = 0x112;		
	public static final int DCAM_IOCTRL_TYPE_SET_FACT_TEST_AUDIO_LOOP_RESP = 0x113;
	public static final int DCAM_IOCTRL_TYPE_GET_FACT_TEST_AUDIO_LOOP_REQ = 0x114;
	public static final int DCAM_IOCTRL_TYPE_GET_FACT_TEST_AUDIO_LOOP_RESP = 0x115;
	
	// GET MAX DAYS OF VALID DATA
	public static final int DCAM_IOCTRL_TYPE_GET_DAYS_OF_VALID_DATA_REQ	 = 0x116;
	public static final int DCAM_IOCTRL_TYPE_GET_DAYS_OF_VALID_DATA_RESP = 0x117;
	
	// SET/GET ISP FUNCTION
	public static final int DCAM_IOCTRL_TYPE_SET_ISP_FUNC_REQ  = 0x118;
	public static final int DCAM_IOCTRL_TYPE_SET_ISP_FUNC_RESP = 0x119;
	public static final int DCAM_IOCTRL_TYPE_GET_ISP_FUNC_REQ  = 0x11A;
	public static final int DCAM_IOCTRL_TYPE_GET_ISP_FUNC_RESP = 0x11B;
	
	// SET/GET parking wait time
	public static final int DCAM_IOCTRL_TYPE_SET_PARKING_DELAY_TIME_REQ  = 0x120;
	public static final int DCAM_IOCTRL_TYPE_SET_PARKING_DELAY_TIME_RESP = 0x121;
	public static final int DCAM_IOCTRL_TYPE_GET_PARKING_DELAY_TIME_REQ  = 0x122;
	public static final int DCAM_IOCTRL_TYPE_GET_PARKING_DELAY_TIME_RESP = 0x123;
	
	// GET parking monitor mode
	public static final int DCAM_IOCTRL_TYPE_GET_PARKING_MONITOR_MODE_RESP = 0xFD;
	
	// File operation
	public static final int DCAM_IOCTRL_TYPE_DC_GET_FILE_LIST_REQ = 0x00C8;	// Get file list
	public static final int DCAM_IOCTRL_TYPE_DC_GET_FILE_LIST_RESP = 0x00C9;
	public static final int DCAM_IOCTRL_TYPE_DC_CHECK_SAVE_INFO_BY_MONTH_REQ = 0x00CA;	// Check if date is exist files
	public static final int DCAM_IOCTRL_TYPE_DC_CHECK_SAVE_INFO_BY_MONTH_RESP = 0x00CB;
	public static final int DCAM_IOCTRL_TYPE_DC_DELETE_FILE_REQ = 0x00CC;	// Delete file
	public static final int DCAM_IOCTRL_TYPE_DC_DELETE_FILE_RESP = 0x00CD;
	public static final int DCAM_IOCTRL_TYPE_DC_DOWNLOAD_FILE_REQ = 0x00CE;	// Download file
	public static final int DCAM_IOCTRL_TYPE_DC_DOWNLOAD_FILE_RESP = 0x00CF;

	// Request online play of a file
	public static final int DCAM_IOCTRL_TYPE_DC_ONLINE_PLAY_FILE_REQ = 0x00D0;
	public static final int DCAM_IOCTRL_TYPE_DC_ONLINE_PLAY_FILE_RESP = 0x00D1;

	// Remote control snapshot
	public static final int DCAM_IOCTRL_TYPE_DC_SNAP_REQ  = 0x00D2;
	public static final int DCAM_IOCTRL_TYPE_DC_SNAP_RESP = 0x00D3;

	// Electronic dog operation
	public static final int DCAM_IOCTRL_TYPE_DC_ELECTRONIC_DOG_GET_REQ = 0x00D4;	// Get electronic dog data
	public static final int DCAM_IOCTRL_TYPE_DC_ELECTRONIC_DOG_GET_RESP = 0x00D5;
	public static final int DCAM_IOCTRL_TYPE_DC_ELECTRONIC_DOG_SET_REQ = 0x00D6;	// Set electronic dog data
	public static final int DCAM_IOCTRL_TYPE_DC_ELECTRONIC_DOG_SET_RESP = 0x00D7;

	public static final int DCAM_IOCTRL_TYPE_DC_SET_UART_REQ = 0x00D8;	// Set the device uart parameters
	public static final int DCAM_IOCTRL_TYPE_DC_SET_UART_RESP = 0x00D9;
	public static final int DCAM_IOCTRL_TYPE_DC_REQUEST_UART_CTRL_REQ = 0x00DA;	// Request control the device uart
	public static final int DCAM_IOCTRL_TYPE_DC_REQUEST_UART_CTRL_RESP = 0x00DB;
	public static final int DCAM_IOCTRL_TYPE_DC_SEND_UART_DATA_REQ = 0x00DC;
	public static final int DCAM_IOCTRL_TYPE_DC_SEND_UART_DATA_RESP = 0x00DD;
	public static final int DCAM_IOCTRL_TYPE_DC_WRITE_UART_DATA_REQ = 0x00DE;
	public static final int DCAM_IOCTRL_TYPE_DC_WRITE_UART_DATA_RESP = 0x00DF;
	
	// Stop file download
	public static final int DCAM_IOCTRL_TYPE_DC_STOP_DOWNLOAD_FILE_REQ = 0x00E0;
	public static final int DCAM_IOCTRL_TYPE_DC_STOP_DOWNLOAD_FILE_RESP = 0x00E1;

	
	/**
	 * Decodes a zero-terminated byte field with the platform default charset: it scans for the
	 * first zero byte or the array end and decodes only the bytes before it. For {'a','b',0,'c'}
	 * the result is "ab"; with no zero byte the whole array is decoded; a zero at index 0 gives
	 * "". A null array throws NullPointerException when value.length is read.
	 */
	public static String bytesToString(byte[] value) {
		int nLen;
		// The loop has an empty body and exists only to leave nLen at the index of the terminator,
		// which is also the number of bytes to decode.
		for (nLen=0; nLen<value.length && (0!=value[nLen]); nLen++);
		String sResult = nLen==0?"":new String(value, 0, nLen);
		return sResult;
	}
		
	//--------------------------------------------------
	// ioctrl messages' struct
	//--------------------------------------------------


	public static class IOCTRLSpeakReq {
		/**
		 * The message is 8 bytes, but toBytes writes only the first two, so bytes 2 to 7 go out as
		 * zero.
		 */
		public static final int LEN = 8;
		
		/**
		 * Writes the codec id low byte first: 0x0102 gives result[0]=0x02 and result[1]=0x01. The
		 * unsigned shift acts on the short promoted to int, and the byte cast keeps bits 8 to 15,
		 * so negative ids are split the same way.
		 */
		public static byte[] toBytes(short nCodecID) {
			byte[] result = new byte[LEN];
			Arrays.fill(result, (byte)0);
			result[0] = (byte)nCodecID;
			result[1] = (byte)(nCodecID>>>8);
			return result;
		}
	};

	
	public static class IOCTRLPtzCmd {
		public static final int LEN = 8;
		byte control = 0;
		byte speed   = 0;
		byte step    = 0;
		byte point   = 0;
		
		/**
		 * Puts the command (one of the IOCTRL_PTZ_* byte codes) at byte 0 and the speed at byte 1.
		 * The remaining six bytes of the 8-byte message stay zero.
		 */
		public static byte[] toBytes(byte control, byte speed) {
			byte[] result = new byte[LEN];
			Arrays.fill(result, (byte)0);
			result[0] = control;
			result[1] = speed;
			return result;
		}
	};
	
	/**
	 * Reads an 8-byte response, of which only the first two bytes are taken; until a successful
	 * parse, result holds 1 and valueReq holds 0.
	 */
	public static class IOCTRLSetAuthorizeResp {
		public static final int LEN = 8;
		byte valueReq = 0;
		byte result   = 1;
		
		public IOCTRLSetAuthorizeResp() {
			reset();
		}
		/**
		 * Repeats the field initializers, so an object that has been reset looks the same as a
		 * newly built one. parseData calls it on short input so that no values from an earlier
		 * message survive.
		 */
		public void reset() {
			valueReq = 0;
			result   = 1;
		}

		/**
		 * Requires all LEN bytes to be present even though only two are read. For example, with
		 * data.length 10 and beginPos 4, 10 < 12, so the fields reset instead of being parsed.
		 */
		public void parseData(byte[] data, int beginPos) {
			if (data.length<beginPos+LEN) {
				reset();
				return;
			}
			valueReq = data[beginPos+0];
			result   = data[beginPos+1];
		}
		
		/**
		 * The mask turns a signed byte into 0 to 255, so a stored 0xFF reads as 255 rather than
		 * -1.
		 */
		public int getValueReq() { return valueReq&0xFF; }
		public int getResult() { return result&0xFF; }
	};
	
	public static class IOCTRLSetWifiReq {
		/**
		 * The 144-byte layout is: SSID at 0..63, password at 64..127, enctype at 128, info type at
		 * 129, signal at 130, and zero bytes from 131 to 143.
		 */
		public static final int LEN = 144;
		private static final int SSID_LEN = 64;
		String ssid;
		String password;
		byte enctype;
		byte flag_wifi_info;
		byte signal_channel;
		
		public IOCTRLSetWifiReq() {
			reset();
		}
		private void reset() {
			ssid = "";
			password = "";
			enctype = 0;
			flag_wifi_info = 0;
			signal_channel = 0;
		}
		/**
		 * Builds the bytes from its arguments alone; as a static method it reads none of the
		 * instance fields set by reset().
		 */
		public static byte[] toBytes(String arg_ssid, String arg_passwd, byte arg_enctype, byte infoType, byte signal) {
			byte[] result = new byte[LEN];
			Arrays.fill(result, (byte)0);
			
			byte[] byt;
			int nSizeCpy;
			
			// A null SSID leaves its 64-byte slot all zero, and the password is handled the same
			// way below.
			if (null!=arg_ssid) {
				byt = arg_ssid.getBytes();
				// At most SSID_LEN-1 = 63 bytes are copied, so the last byte of the slot stays
				// zero as a terminator. A 70-byte SSID is cut to 63, and a 10-byte one copies all
				// 10. The limit counts encoded bytes from getBytes, not characters.
				nSizeCpy = byt.length>=SSID_LEN-1?SSID_LEN-1:byt.length;
				System.arraycopy(byt, 0, result, 0, nSizeCpy);
			}
			
			if (null!=arg_passwd) {
				byt = arg_passwd.getBytes();
				nSizeCpy = byt.length>=SSID_LEN-1?SSID_LEN-1:byt.length;
				// The password uses the same 64-byte width and starts where the SSID slot ends, at
				// offset 64.
				System.arraycopy(byt, 0, result, SSID_LEN, nSizeCpy);
			}
			
			// The three single-byte settings follow the two 64-byte text slots, at offsets 128,
			// 129 and 130.
			result[SSID_LEN * 2 + 0] = arg_enctype;
			result[SSID_LEN * 2 + 1] = infoType;
			result[SSID_LEN * 2 + 2] = signal;
			
			return result;
		}
	};

	public static class IOCTRLGetSNetcResp {
		/**
		 * The 96-byte layout is: device SSID at 0..63, serial number at 64..83, then network mode,
		 * device type and product type at 84, 85 and 86; bytes 87 to 95 are not read.
		 */
		public static final int LEN = 96;
		byte[] dev_ssid = new byte[64];
		byte[] dev_sn = new byte[20];
		byte dev_network_mode;
		byte dev_type;
		byte product_type;
		
		public IOCTRLGetSNetcResp() {
			reset();
		}
		
		public void reset() {
			Arrays.fill(dev_ssid, (byte)0);
			Arrays.fill(dev_sn, (byte)0);
			dev_network_mode = 0;
			dev_type = 0;
			product_type = 0;
		}
		
		/**
		 * Copies the fixed-width text fields whole, including padding; the getters later cut them
		 * at the first zero byte. Input shorter than beginPos+96 clears every field instead.
		 */
		public void parseData(byte[] data, int beginPos) {
			if (data.length<beginPos+LEN) {
				reset();
			} else {
				System.arraycopy(data, beginPos, dev_ssid, 0, dev_ssid.length);
				System.arraycopy(data, beginPos+64, dev_sn, 0, dev_sn.length);
				dev_network_mode = data[beginPos+84];
				dev_type = data[beginPos+85];
				product_type = data[beginPos+86];
			}
		}
		
		/**
		 * Decodes the stored array up to its first zero byte, so after a reset it returns "".
		 */
		public String getDevSSID() {
			return bytesToString(dev_ssid);
		}
		
		public String getDevSN() {
			return bytesToString(dev_sn);
		}
		
		public int getNetworkMode() {
			return dev_network_mode&0xFF;
		}

		public int getDevType() {
			return dev_type&0xFF;
		}

		public int getProductType() {
			return product_type&0xFF;
		}
	};
	
	/**
	 * Reads the first 87 bytes at the same offsets as IOCTRLGetSNetcResp and adds a 64-byte router
	 * SSID at offsets 96 to 159.
	 */
	public static class IOCTRLGetSNetc2Resp { // 160
		public static final int LEN = 160;
		byte[] dev_ssid = new byte[64];
		byte[] dev_sn = new byte[20];
		byte dev_network_mode;
		byte dev_type;
		byte product_type;
		byte[] router_ssid =new byte[64];
		
		public IOCTRLGetSNetc2Resp() {
			reset();
		}
		
		public void reset() {
			Arrays.fill(dev_ssid, (byte)0);
			Arrays.fill(dev_sn, (byte)0);
			dev_network_mode = 0;
			dev_type = 0;
			product_type = 0;
			Arrays.fill(router_ssid, (byte)0);
		}
		
		/**
		 * Needs the full 160 bytes, so a 96-byte payload of the shorter layout resets every field
		 * here, even the ones it could have supplied.
		 */
		public void parseData(byte[] data, int beginPos) {
			if (data.length<beginPos+LEN) {
				reset();
			} else {
				System.arraycopy(data, beginPos, dev_ssid, 0, dev_ssid.length);
				System.arraycopy(data, beginPos+64, dev_sn, 0, dev_sn.length);
				dev_network_mode = data[beginPos+84];
				dev_type = data[beginPos+85];
				product_type = data[beginPos+86];
				System.arraycopy(data, beginPos+96, router_ssid, 0, router_ssid.length);
			}
		}

		public String getDevSSID() {
			return bytesToString(dev_ssid);
		}
		
		public String getDevSN() {
			return bytesToString(dev_sn);
		}
		
		public int getNetworkMode() {
			return dev_network_mode&0xFF;
		}

		public int getDevType() {
			return dev_type&0xFF;
		}

		public int getProductType() {
			return product_type&0xFF;
		}

		public String getRouterSSID() {
			return bytesToString(router_ssid);
		}
	};
	
	public static class DCAM_IOCTRLFromSerialPort {
		/**
		 * The 36-byte layout is a length byte at offset 0 and 32 data bytes at 1 to 32; bytes 33
		 * to 35 are not read but must be present for the length check.
		 */
		public static final int LEN = 36;
		byte nDataLen = 0;
		byte[] data = new byte[32];
		
		public DCAM_IOCTRLFromSerialPort() {
			reset();
		}
		
		public void reset() {
			nDataLen = 0;
			Arrays.fill(data, (byte)0);
		}
		
		/**
		 * The parameter data hides the field of the same name, which is why the copy targets
		 * this.data. All 32 bytes are copied whatever the length byte says, so getDataLen() tells
		 * how many of them count.
		 */
		public void parseData(byte[] data, int beginPos) {
			if (data.length<beginPos+LEN) {
				reset();
			} else {
				nDataLen = data[beginPos];
				System.arraycopy(data, beginPos+1, this.data, 0, this.data.length);
			}
		}
		
		/**
		 * Masks the length byte so it reads as 0 to 255 rather than as a signed value.
		 */
		public int getDataLen() { return nDataLen&0xFF; }
	}
	public static class DCAM_IOCTRLToSerialPort {
		/**
		 * The 36-byte layout is a length byte at offset 0, three zero bytes, and up to LEN-4 = 32
		 * payload bytes starting at offset 4.
		 */
		public static final int LEN = 36;
		
		/**
		 * Returns null when the payload is longer than 32 bytes, so callers must check for null.
		 * For example, 40 bytes give null, while 5 bytes give {5,0,0,0,d0..d4} followed by zeros.
		 * A null argument throws NullPointerException at data.length.
		 */
		public static byte[] toBytes(byte[] data) {
			byte[] result = null;
			if (data.length>LEN-4) {
				// error, you should spread multi packet to send!
			} else {
				result = new byte[LEN];
				Arrays.fill(result, (byte)0);
				// The length always fits in one byte here, because this branch is reached only for
				// payloads of at most 32 bytes.
				result[0] = (byte)data.length;
				System.arraycopy(data, 0, result, 4, data.length);
			}
			return result;
		}
	}

	
};
