package com.p2p;

/*
 * Stand-in for the Wi-Fi dash cam and its native client library behind com.p2p.DCamAPI
 * (libPPPP_API, libp2pclient, libsfmedia ...), which cannot load on this host. It is a Robolectric
 * shadow of DCamAPI, registered in src/test/resources/robolectric.properties with
 *     shadows=com.p2p.ShadowDCamAPI
 * Its static initializer replaces DCamAPI's, so no System.loadLibrary runs; DCamAPI's Java static
 * fields get the initial values that its own static block would give them.
 *
 * It keeps one camera's state (settings, clock, Wi-Fi hotspot, firmware, a memory card holding real
 * small files in a temp folder) and answers each native call as the camera does: the call returns
 * at once (1 = success, a positive handle from Connect, a negative DCamAPI.ERR_DCAM_* code on a
 * failure), and the camera's reply comes afterwards on the main looper through DCamAPI's own
 * callback methods, so every registered listener sees it. Requests to the camera need a session
 * (TALVENO_LibConnect); without one they return ERR_DCAM_INVALID_SESSION_HANDLE and nothing comes.
 *
 * IO reply packet (OnCallbackIOData(packet, packet.length, 0)):
 *   [0..1] IO type LE16, [2..3] body length LE16, [4..7] zero, then the body. Ints are LE32.
 * Reply types and bodies are those that the app's parsers read (shared/analysis/device.md, s. 2);
 * the ones that no code of the first commit reads are laid out here:
 *
 * 0x0A GET_AP_PARAMETERS_RESP (TALVENO_LibGetAPParam()):
 *   [0..3] result 1, [4..67] hotspot name NUL-padded, [68..131] hotspot password NUL-padded,
 *   [132..135] and [136..139] the two ints last given to TALVENO_LibSetAPParam.
 * 0x0C SET_AP_PARAMETERS_RESP (TALVENO_LibSetAPParam(name, password, int, int)):
 *   [0..3] result: 1 stored; -1 refused (empty name, or a password that is neither empty nor
 *   8..63 characters).
 * 0x40 GET_RECORD_PARAMETERS_RESP (TALVENO_LibGetRecordPar()):
 *   [0..3] 1, [4..7] record time in seconds, [8..11] the second value of TALVENO_LibSetRecordPar.
 * 0xC9 DC_GET_FILE_LIST_RESP, the card's file list, for both
 *   TALVENO_LibDCGetFiles(kind, start) and TALVENO_LibDCGetmonthFiles(kind, yyyymm):
 *   kind 1 = pictures, 2 = videos, 0 = all; start = index of the first entry wanted;
 *   yyyymm (e.g. 202405) keeps only the files of that month.
 *   Body: [0..3] result 1, [4..7] count n, then n entries of 68 bytes from [8], newest first:
 *     entry [0..63] device path NUL-padded (as in the 0xE8 message), [64..67] size in bytes.
 *   At most 900 entries per reply: when n is 900, ask again with start + 900.
 *   Device paths: CARD_ROOT "/mnt/mmcblk0/" (13 characters, dropped for the FTP path as
 *   DownloadModelNew does) + folder + "YYYYMMDD_HHMMSS" + ".mp4" or ".jpg". Folders:
 *   DCIM/NORMAL/ loop recordings, DCIM/SNAP/ snapshot videos (DownloadModelNew names them _A),
 *   DCIM/EVENT/ alarm (G-sensor) videos (_B in the phone's album), DCIM/PHOTO/ snapshot pictures.
 * 0xCD DC_DELETE_FILE_RESP (TALVENO_LibDCDeleteFile(devicePath)):
 *   [0..3] result 1 deleted / -1 no such file, [4..67] the device path.
 * 0xD3 DC_SNAP_RESP (TALVENO_LibDCSnap): [0..3] 1; then the 0xE8 push announces the new file:
 *   [0..63] device path, [64..67] size, [72] status 1 (body 76 bytes).
 * 0xE5 GET_DEV_TIME2_RESP: [0..3] 1, [4..5] year LE16, [6] month, [7] day, [8] hour, [9] minute,
 *   [10] second, [12..27] time zone text (as TALVENO_LibSetDevTime2 gave it, e.g. "GMT+8").
 *
 * Downloads write the named local file with real bytes:
 *  - TALVENO_LibFTPConnect(ip) >= 0, then TALVENO_LibFTPDownLoad(pathWithoutCardRoot, 0, local):
 *    progress through OnCallbackDLoadData(chunk, chunkLength, bytesSoFar) up to the file's size,
 *    the file complete when the last one comes; TALVENO_LibFTPQuit ends the session.
 *    DownloadModelNew treats every OnCallbackDLoadData as progress of its own queue, so a screen
 *    downloading on its own should use the next call.
 *  - TALVENO_LibDCDownLoadFile(devicePath, 0, 0, local, 1): progress through OnCallbackDLData with
 *    an 84-byte packet: header (type 0xCF DC_DOWNLOAD_FILE_RESP, body length 76), body [0..3]
 *    result 1 (-1: the transfer failed), [4..7] bytes written so far, [8..11] file size,
 *    [12..75] device path. The file is complete when [4..7] equals [8..11].
 *  - TALVENO_LibDownloadRecordFile(second, dir): the GPS records (tracks) of the loop recordings
 *    not fetched before, written into dir before the call returns (the app calls it on a worker
 *    thread), one file per `second` seconds of a recording at most, named
 *    "GPS_<seconds>-<yyyyMMdd_HHmmss of its start>.gps", one line per second of driving north at
 *    60 km/h from the camera's position: "yyyy-MM-dd HH:mm:ss GPS:lon,lat,speed,0.000000" (as
 *    TALVENO_LibWriteGpsFile writes). Each file is then reported complete through OnCallbackDLData
 *    (0xCF, device path CARD_ROOT + "GPS/" + name). Returns the number of files (0: none new).
 * Recordings hold BYTES_PER_SECOND bytes per second of video: TALVENO_LibOpenReadFile reports
 * size / BYTES_PER_SECOND as the length (info[3]), and TALVENO_LibCutFile(src, dst, fromSecond,
 * toSecond, 0) writes that part of src to dst (synchronously; 1 = written).
 *
 * While a session is open, the camera pushes its vehicle-data text (OnCallbackVData type 101,
 * 512 bytes, "$F101..F136/end") once a second. No video frames are sent.
 *
 * Test hooks: camera() (the state), getInstance() (the last DCamAPI that called in), dropLink()
 * (the camera's link loss: OnCallbackIOData(new byte[0], 0, 0)), reset() (a fresh camera).
 */

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

@Implements(DCamAPI.class)
public class ShadowDCamAPI {

	public static final String CARD_ROOT = "/mnt/mmcblk0/";
	public static final String DIR_NORMAL = "DCIM/NORMAL/";
	public static final String DIR_SNAP = "DCIM/SNAP/";
	public static final String DIR_EVENT = "DCIM/EVENT/";
	public static final String DIR_PHOTO = "DCIM/PHOTO/";
	public static final int BYTES_PER_SECOND = 256;
	public static final int PICTURE_SIZE = 4096;
	public static final int SNAP_VIDEO_SECONDS = 10;
	public static final int CARD_TOTAL_MB = 30436;

	private static final int NO_SESSION = DCamAPI.ERR_DCAM_INVALID_SESSION_HANDLE;
	private static final int CHUNK = 16 * 1024;
	private static final int MAX_LIST = 900;
	private static final int PUSH_MS = 1000;

	private static final Object LOCK = new Object();
	private static Camera cam;
	private static DCamAPI lastInstance;

	@RealObject
	private DCamAPI real;

	/** Video settings of one stream channel. */
	public static class VideoPar {
		public int width, height, bitrate, fps, gop, code;

		VideoPar(int width, int height, int bitrate) {
			this.width = width;
			this.height = height;
			this.bitrate = bitrate;
			this.fps = 30;
			this.gop = 30;
			this.code = 0;
		}
	}

	/** A file on the camera's card, kept as a real file in the card folder. */
	public static class CardFile {
		public final String path;
		public final File file;

		CardFile(String path, File file) {
			this.path = path;
			this.file = file;
		}

		public boolean isPicture() {
			return path.endsWith(".jpg");
		}

		public String name() {
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}

	/** One download in progress. */
	private static class Transfer {
		String devicePath;
		byte[] data;
		int done;
		FileOutputStream out;
		boolean ftp;
		boolean cancelled;
	}

	/** The camera's state. Read and written under LOCK. */
	public static class Camera {
		// identity and network
		public String deviceId = "RJSS-352817-KWTCX";
		public String ip = "192.168.12.100";
		public int port = 11666;
		public String password = "12345678";
		public String tmpPassword = null;
		public long tmpPasswordUntil = 0;
		public String apSsid;
		public String apPassword;
		public int apType1, apType2;
		public String firmware = "DVR-V1.20240501";
		// session
		public boolean linked;
		public int handle;
		public int lastHandle;
		public boolean live;
		public int liveChannel;
		public boolean timeAsked;
		public boolean ftpOpen;
		public boolean upgradeReady;
		public int pushGeneration;
		// settings
		public int luma, contrast, hue, saturation, gamma, mirror, flip;
		public VideoPar[] video = new VideoPar[3];
		public int[] isp = new int[3];
		public int gsensorLevel, gsensorX, gsensorY, gsensorZ;
		public int soundSense;
		public int snapType;
		public int monitorMode;
		public int parkingDelay;
		public int recordTime, recordPar2;
		/** camera local time = now + clockOffset, read as UTC fields */
		public long clockOffset;
		public String timeZone;
		public int formatBusy;
		/** the card can't be formatted: it is kept and the status query answers -1 */
		public boolean formatFails;
		// the card
		public File cardDir;
		public LinkedHashMap<String, CardFile> card = new LinkedHashMap<String, CardFile>();
		/** the name of the last loop recording whose GPS records were fetched */
		public String gpsSentUpTo = "";
		// vehicle data
		public int ticks;
		public double speed, rpm, waterTemp, oilTemp, instantFuel, avgFuel, fuelLevel, voltage,
				load, distanceKm, longitude, latitude;
		private final List<Transfer> transfers = new ArrayList<Transfer>();

		Camera() {
			factorySettings();
			TimeZone tz = TimeZone.getDefault();
			clockOffset = tz.getOffset(System.currentTimeMillis());
			int hours = tz.getRawOffset() / 3600000;
			timeZone = "GMT" + (hours < 0 ? "-" : "+") + Math.abs(hours);
			fuelLevel = 75;
			voltage = 12.6;
			waterTemp = 25;
			oilTemp = 25;
			longitude = 113.934512;
			latitude = 22.541238;
			cardDir = new File(System.getProperty("java.io.tmpdir"), "dcam-card-" + System.nanoTime());
			cardDir.mkdirs();
			cardDir.deleteOnExit();
			long now = cameraMillis();
			addRecording(DIR_NORMAL, now - 24 * 3600000L, recordTime);
			for (int i = 0; i < 3; i++) {
				addRecording(DIR_NORMAL, now - 3 * 3600000L + i * recordTime * 1000L, recordTime);
			}
			addRecording(DIR_EVENT, now - 2 * 3600000L, 30);
			addRecording(DIR_SNAP, now - 90 * 60000L, SNAP_VIDEO_SECONDS);
			addPicture(now - 80 * 60000L);
			addPicture(now - 70 * 60000L);
		}

		void factorySettings() {
			luma = 50;
			contrast = 50;
			hue = 50;
			saturation = 50;
			gamma = 0;
			mirror = 0;
			flip = 0;
			video[1] = new VideoPar(1920, 1080, 8192);
			video[2] = new VideoPar(640, 480, 1024);
			isp = new int[3];
			gsensorLevel = 200;
			gsensorX = 0;
			gsensorY = 0;
			gsensorZ = 0;
			soundSense = 50;
			snapType = 0;
			monitorMode = 0;
			parkingDelay = 30;
			recordTime = 180;
			recordPar2 = 2;
			apSsid = "AP@APWiFi_" + deviceId.substring(5, 11);
			apPassword = "12345678";
			apType1 = 0;
			apType2 = 0;
		}

		long cameraMillis() {
			return System.currentTimeMillis() + clockOffset;
		}

		Calendar cameraCalendar() {
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
			c.setTimeInMillis(cameraMillis());
			return c;
		}

		String nameAt(long cameraTime) {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			return f.format(new Date(cameraTime));
		}

		/** Adds a file named after the camera time t (a second later while the name is taken). */
		CardFile addFile(String dir, long t, String ext, int size) {
			String path = CARD_ROOT + dir + nameAt(t) + ext;
			while (card.containsKey(path)) {
				t += 1000;
				path = CARD_ROOT + dir + nameAt(t) + ext;
			}
			File f = new File(cardDir, path.substring(CARD_ROOT.length()));
			f.getParentFile().mkdirs();
			f.getParentFile().deleteOnExit();
			byte[] data = new byte[size];
			int seed = path.hashCode();
			for (int i = 0; i < size; i++) {
				data[i] = (byte) (seed + i * 7);
			}
			try {
				FileOutputStream out = new FileOutputStream(f);
				out.write(data);
				out.close();
			} catch (IOException e) {
				return null;
			}
			f.deleteOnExit();
			CardFile cf = new CardFile(path, f);
			card.put(path, cf);
			return cf;
		}

		CardFile addRecording(String dir, long t, int seconds) {
			return addFile(dir, t, ".mp4", seconds * BYTES_PER_SECOND);
		}

		CardFile addPicture(long t) {
			return addFile(DIR_PHOTO, t, ".jpg", PICTURE_SIZE);
		}

		/** Megabytes used by the files in one folder (a started megabyte counts). */
		int usedMb(String dir) {
			long bytes = 0;
			for (CardFile f : card.values()) {
				if (f.path.startsWith(CARD_ROOT + dir)) {
					bytes += f.file.length();
				}
			}
			return (int) ((bytes + 1048575) / 1048576);
		}

		int usedMb() {
			return usedMb(DIR_NORMAL) + usedMb(DIR_SNAP) + usedMb(DIR_EVENT) + usedMb(DIR_PHOTO);
		}

		void clearCard() {
			for (CardFile f : card.values()) {
				f.file.delete();
			}
			card.clear();
		}

		void cancelTransfers(boolean ftpOnly) {
			for (Transfer t : new ArrayList<Transfer>(transfers)) {
				if (!ftpOnly || t.ftp) {
					t.cancelled = true;
					closeQuietly(t);
					transfers.remove(t);
				}
			}
		}

		void endSession() {
			linked = false;
			live = false;
			ftpOpen = false;
			pushGeneration++;
			cancelTransfers(false);
		}

		/** One second of driving. */
		void tick() {
			ticks++;
			speed = Math.max(0, 60 + 45 * Math.sin(ticks / 20.0));
			rpm = 800 + speed * 25;
			waterTemp = Math.min(90, waterTemp + 0.5);
			oilTemp = Math.min(95, oilTemp + 0.45);
			voltage = 14.1;
			load = 15 + speed / 2;
			instantFuel = 3 + speed / 25;
			avgFuel = ticks == 1 ? instantFuel : (avgFuel * (ticks - 1) + instantFuel) / ticks;
			distanceKm += speed / 3600;
			fuelLevel = Math.max(0, 75 - distanceKm * 0.1);
			latitude += speed / 3.6 / 111000;
		}

		String vehicleText() {
			StringBuilder sb = new StringBuilder("$");
			for (int i = 101; i <= 136; i++) {
				sb.append('F').append(i);
				switch (i) {
				case 101:
					sb.append(1);
					break;
				case 107:
					sb.append(fmt("%.6f", longitude));
					break;
				case 109:
					sb.append(fmt("%.6f", latitude));
					break;
				case 111:
				case 123:
					sb.append(fmt("%.1f", speed));
					break;
				case 119:
					sb.append(fmt("%.1f", oilTemp));
					break;
				case 121:
					sb.append(fmt("%.1f", waterTemp));
					break;
				case 125:
					sb.append(fmt("%.0f", rpm));
					break;
				case 127:
					sb.append(fmt("%.1f", avgFuel));
					break;
				case 129:
					sb.append(fmt("%.1f", instantFuel));
					break;
				case 131:
					sb.append(fmt("%.1f", fuelLevel));
					break;
				case 133:
					sb.append(fmt("%.1f", voltage));
					break;
				case 135:
					sb.append(fmt("%.1f", load));
					break;
				default:
					break;
				}
			}
			return sb.append("/end").toString();
		}
	}

	// ------------------------------------------------------------------ test hooks

	/** The camera's state (created on first use). Lock on it only briefly. */
	public static Camera camera() {
		synchronized (LOCK) {
			if (cam == null) {
				cam = new Camera();
			}
			return cam;
		}
	}

	/** The last DCamAPI that called a native method. */
	public static DCamAPI getInstance() {
		synchronized (LOCK) {
			return lastInstance;
		}
	}

	/** The camera drops the link: the session ends and listeners get OnCallbackIOData(size 0). */
	public static void dropLink() {
		final DCamAPI target;
		synchronized (LOCK) {
			camera().endSession();
			target = lastInstance;
		}
		if (target != null) {
			post(new Runnable() {
				@Override
				public void run() {
					target.OnCallbackIOData(new byte[0], 0, 0);
				}
			});
		}
	}

	/** A fresh camera: factory settings, its initial card, no session. */
	public static void reset() {
		synchronized (LOCK) {
			if (cam != null) {
				cam.endSession();
				cam.clearCard();
				deleteTree(cam.cardDir);
			}
			cam = new Camera();
		}
	}

	// ------------------------------------------------------------------ class loading

	/** Replaces DCamAPI's static block: no native library is loaded; the fields get their values. */
	@Implementation
	protected static void __staticInitializer__() {
		DCamAPI.ms_verAPI = 0x00000000;
		DCamAPI.conntPwd = "12345678";
		DCamAPI.conntIp = "192.168.12.100";
		DCamAPI.conntPort = 11666;
		DCamAPI.connttimeout = 30;
		DCamAPI.car_number = "123456";
		DCamAPI.phoneVersion = "";
		DCamAPI.activityresult = "";
		DCamAPI.isOnline = 1;
		DCamAPI.reconnected = 0;
		DCamAPI.reconnect_name = "";
		DCamAPI.reconnect_time = "";
		DCamAPI.OPAPAdmin_SearchSucc = 0;
		DCamAPI.zhiliansucc = 0;
	}

	// ------------------------------------------------------------------ library and connection

	@Implementation
	protected int TALVENO_LibInit(int a, byte[] path) {
		seen();
		return 1;
	}

	@Implementation
	protected Info[] TALVENO_LibSearchData(int a, int b) {
		Camera c = seen();
		synchronized (LOCK) {
			return new Info[] { new Info(c.deviceId + "::" + c.ip + "}}" + c.port + "]]", c.ip) };
		}
	}

	@Implementation
	protected Info[] TALVENO_LibSearchDataRet(int type) {
		Camera c = seen();
		synchronized (LOCK) {
			return new Info[] { new Info(c.deviceId, c.ip) };
		}
	}

	@Implementation
	protected int TALVENO_LibStopSearchData() {
		seen();
		return 1;
	}

	/** Declared names are shifted: s is the password, pwd the IP, timeout the port. */
	@Implementation
	protected int TALVENO_LibConnect(int verAPI, int type, String id, String s, String pwd, int timeout,
			int handel) {
		Camera c = seen();
		final int gen;
		final int handle;
		synchronized (LOCK) {
			if (type == 0 && !c.ip.equals(pwd)) {
				return DCamAPI.ERR_DCAM_TIME_OUT;
			}
			if (type != 0 && !c.deviceId.equals(id)) {
				return DCamAPI.ERR_DCAM_INVALID_ID;
			}
			boolean tmpOk = c.tmpPassword != null && c.tmpPassword.equals(s)
					&& System.currentTimeMillis() < c.tmpPasswordUntil;
			if (!c.password.equals(s) && !tmpOk) {
				return DCamAPI.ERR_DCAM_WRONG_PASSWORD;
			}
			c.endSession();
			c.linked = true;
			c.timeAsked = false;
			c.handle = ++c.lastHandle;
			handle = c.handle;
			gen = c.pushGeneration;
		}
		pushVehicleData(real, gen, 0);
		return handle;
	}

	@Implementation
	protected void TALVENO_Libsetcb(int type, int cb) {
		seen();
	}

	@Implementation
	protected int TALVENO_LibSethandle(int handel) {
		seen();
		return 1;
	}

	@Implementation
	protected int TALVENO_LibDisconnect(int verAPI, int type) {
		Camera c = seen();
		synchronized (LOCK) {
			c.endSession();
		}
		return 1;
	}

	@Implementation
	protected int TALVENO_LibTmpConnectPwd(int a, int b) {
		Camera c = seen();
		byte[] body = new byte[68];
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			c.tmpPassword = String.format(Locale.US, "%08d", new Random().nextInt(100000000));
			c.tmpPasswordUntil = System.currentTimeMillis() + b * 1000L;
			putInt(body, 0, 1);
			putText(body, 4, 64, c.tmpPassword);
		}
		reply(0xEB, body);
		return 1;
	}

	// ------------------------------------------------------------------ local library work

	@Implementation
	protected int TALVENO_LibsetFileDirectory(String num) {
		seen();
		new File(num).mkdirs();
		return 1;
	}

	@Implementation
	protected int TALVENO_LibSetVideoSize(int num, int num1) {
		seen();
		return 1;
	}

	@Implementation
	protected int TALVENO_LibInitsurface(Object surface, Object o) {
		seen();
		return 1;
	}

	@Implementation
	protected int TALVENO_LibFiniSurface() {
		seen();
		return 1;
	}

	@Implementation
	protected int TALVENO_LibFFmpegInit() {
		seen();
		return 1;
	}

	@Implementation
	protected int TALVENO_LibFFmpegregister() {
		seen();
		return 1;
	}

	@Implementation
	protected String TALVENO_LibFileRead2(String strFileName, int newintwidth) {
		seen();
		byte[] data = readFile(new File(strFileName));
		return data == null ? "" : new String(data);
	}

	/** Appends "time GPS:lon,lat,a,b", the line that FengxiangActivity reads back. */
	@Implementation
	protected int TALVENO_LibWriteGpsFile(String context, String format, float antialias, float gamma,
			float ytal, float dodo) {
		seen();
		String line = format + " GPS:" + String.format(Locale.US, "%f,%f,%f,%f", antialias, gamma, ytal, dodo)
				+ "\n";
		try {
			FileOutputStream out = new FileOutputStream(context, true);
			out.write(line.getBytes());
			out.close();
		} catch (IOException e) {
			return -1;
		}
		return 1;
	}

	/** info[3] = length in seconds, info[0]/[1] = the recording size, info[4] = 0 (no audio). */
	@Implementation
	protected int TALVENO_LibOpenReadFile(String strFileName, int itype, int[] newintwidth, int intHeight) {
		Camera c = seen();
		File f = new File(strFileName);
		if (!f.isFile()) {
			return -1;
		}
		synchronized (LOCK) {
			newintwidth[0] = c.video[1].width;
			newintwidth[1] = c.video[1].height;
		}
		newintwidth[3] = (int) (f.length() / BYTES_PER_SECOND);
		newintwidth[4] = 0;
		return 1;
	}

	/** Writes seconds [num, num2) of path to path2. */
	@Implementation
	protected int TALVENO_LibCutFile(String path, String path2, int num, int num2, int nub3) {
		seen();
		byte[] data = readFile(new File(path));
		if (data == null) {
			return -1;
		}
		int from = num * BYTES_PER_SECOND;
		int to = Math.min(num2 * BYTES_PER_SECOND, data.length);
		if (from < 0 || from >= to) {
			return -1;
		}
		try {
			FileOutputStream out = new FileOutputStream(path2);
			out.write(data, from, to - from);
			out.close();
		} catch (IOException e) {
			return -1;
		}
		return 1;
	}

	// ------------------------------------------------------------------ live view

	@Implementation
	protected int TALVENO_LibOpenVideo(int type, int nstuta, int noop, int ntop) {
		Camera c = seen();
		boolean askTime;
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			c.live = true;
			c.liveChannel = noop;
			askTime = !c.timeAsked;
			c.timeAsked = true;
		}
		reply(0x02, intBody(1));
		if (askTime) {
			// the camera asks for the phone's clock once per session
			reply(0x112, intBody(1));
		}
		return 1;
	}

	@Implementation
	protected int TALVENO_LibStopVideo(int type) {
		Camera c = seen();
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			c.live = false;
		}
		reply(0x04, intBody(1));
		return 1;
	}

	@Implementation
	protected int TALVENO_LibTurnMoto(int one) {
		Camera c = seen();
		synchronized (LOCK) {
			return c.linked ? 1 : NO_SESSION;
		}
	}

	// ------------------------------------------------------------------ image, video, ISP

	@Implementation
	protected int TALVENO_LibGetDevImagePar() {
		Camera c = seen();
		byte[] body = new byte[20];
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			putInt(body, 0, 1);
			body[4] = (byte) c.luma;
			body[5] = (byte) c.contrast;
			body[6] = (byte) c.hue;
			body[7] = (byte) c.saturation;
			body[8] = (byte) c.gamma;
			body[9] = (byte) c.mirror;
			body[10] = (byte) c.flip;
		}
		reply(0x34, body);
		return 1;
	}

	@Implementation
	protected int TALVENO_LibSetDevImagePar(int str, int str2, int ntype1, int ntype2, int type3, int type4,
			int type5) {
		Camera c = seen();
		int result = -1;
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			if (inByte(str) && inByte(str2) && inByte(ntype1) && inByte(ntype2) && inByte(type3)
					&& inByte(type4) && inByte(type5)) {
				c.luma = str;
				c.contrast = str2;
				c.hue = ntype1;
				c.saturation = ntype2;
				c.gamma = type3;
				c.mirror = type4;
				c.flip = type5;
				result = 1;
			}
		}
		reply(0x36, intBody(result));
		return 1;
	}

	@Implementation
	protected int TALVENO_LibGetDevVideoPar(int one) {
		Camera c = seen();
		byte[] body = new byte[20];
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			if (one != 1 && one != 2) {
				putInt(body, 0, -1);
			} else {
				VideoPar v = c.video[one];
				putInt(body, 0, 1);
				body[4] = (byte) one;
				body[5] = (byte) v.code;
				body[6] = (byte) v.fps;
				body[7] = (byte) v.gop;
				putInt(body, 8, v.bitrate);
				putInt(body, 12, v.width);
				putInt(body, 16, v.height);
			}
		}
		reply(0x38, body);
		return 1;
	}

	/** (channel, bitrate, width, height, code, fps, gop); sizes 1920x1080, 1280x720, 640x480. */
	@Implementation
	protected int TALVENO_LibSetDevVideoPar(int one, int one1, int one2, int one3, int one4, int one5,
			int one6) {
		Camera c = seen();
		int result = -1;
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			boolean sizeOk = (one2 == 1920 && one3 == 1080) || (one2 == 1280 && one3 == 720)
					|| (one2 == 640 && one3 == 480);
			if ((one == 1 || one == 2) && sizeOk && one1 > 0 && one5 > 0 && one5 <= 30 && one6 > 0) {
				VideoPar v = c.video[one];
				v.bitrate = one1;
				v.width = one2;
				v.height = one3;
				v.code = one4;
				v.fps = one5;
				v.gop = one6;
				result = 1;
			}
		}
		reply(0x3A, intBody(result));
		return 1;
	}

	/** Functions 0 (defog) and 2 (day/night); value 0 or 1. */
	@Implementation
	protected int TALVENO_LibSetIspFunc(int one, int one1, int one2, String stro) {
		Camera c = seen();
		byte[] body = new byte[8];
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			if ((one == 0 || one == 2) && (one1 == 0 || one1 == 1)) {
				c.isp[one] = one1;
				putInt(body, 0, 1);
			} else {
				putInt(body, 0, -1);
			}
			body[4] = (byte) one;
			body[5] = (byte) one1;
		}
		reply(0x119, body);
		return 1;
	}

	@Implementation
	protected int TALVENO_LibGetIspFunc(int one) {
		Camera c = seen();
		byte[] body = new byte[8];
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			if (one == 0 || one == 2) {
				putInt(body, 0, 1);
				body[4] = (byte) c.isp[one];
			} else {
				putInt(body, 0, -1);
			}
			body[5] = (byte) one;
		}
		reply(0x11B, body);
		return 1;
	}

	// ------------------------------------------------------------------ function settings

	@Implementation
	protected int TALVENO_LibGetGsenserSense() {
		Camera c = seen();
		byte[] body = new byte[4];
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			body[0] = (byte) c.gsensorLevel;
			body[1] = (byte) c.gsensorX;
			body[2] = (byte) c.gsensorY;
			body[3] = (byte) c.gsensorZ;
		}
		reply(0x109, body);
		return 1;
	}

	@Implementation
	protected int TALVENO_LibSetGsenserSense(int noop, int ntop, int noops, int ntops) {
		Camera c = seen();
		int result = -1;
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			if (inByte(noop) && inByte(ntop) && inByte(noops) && inByte(ntops)) {
				c.gsensorLevel = noop;
				c.gsensorX = ntop;
				c.gsensorY = noops;
				c.gsensorZ = ntops;
				result = 1;
			}
		}
		reply(0x107, intBody(result));
		return 1;
	}

	@Implementation
	protected int TALVENO_LibGetSoundSense() {
		Camera c = seen();
		int level;
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			level = c.soundSense;
		}
		reply(0x10D, intBody(level));
		return 1;
	}

	@Implementation
	protected int TALVENO_LibSetSoundSense(int nses) {
		Camera c = seen();
		int result = -1;
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			if (nses >= 0 && nses <= 100) {
				c.soundSense = nses;
				result = 1;
			}
		}
		reply(0x10B, intBody(result));
		return 1;
	}

	@Implementation
	protected int TALVENO_LibGetSnapType() {
		Camera c = seen();
		int type;
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			type = c.snapType;
		}
		reply(0x111, intBody(type));
		return 1;
	}

	/** 0 = a picture at once, 1 = a snapshot video. */
	@Implementation
	protected int TALVENO_LibSetSnapType(int nptop) {
		Camera c = seen();
		int result = -1;
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			if (nptop == 0 || nptop == 1) {
				c.snapType = nptop;
				result = 1;
			}
		}
		reply(0x10F, intBody(result));
		return 1;
	}

	/** Answers with the monitor mode (0xFD) and the parking delay (0x123), which has no request. */
	@Implementation
	protected int TALVENO_LibGetMonitorMode() {
		Camera c = seen();
		byte[] body = new byte[8];
		int delay;
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			putInt(body, 0, 1);
			body[4] = (byte) c.monitorMode;
			delay = c.parkingDelay;
		}
		reply(0xFD, body);
		reply(0x123, intBody(delay));
		return 1;
	}

	/** 2 = parking monitor on, 0 = off. The camera sends no reply. */
	@Implementation
	protected int TALVENO_LibSetMonitorMode(int one) {
		Camera c = seen();
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			if (one != 0 && one != 2) {
				return -1;
			}
			c.monitorMode = one;
		}
		return 1;
	}

	@Implementation
	protected int TALVENO_LibSetParkingDelayTime(int one) {
		Camera c = seen();
		int result = -1;
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			if (one > 0) {
				c.parkingDelay = one;
				result = 1;
			}
		}
		reply(0x121, intBody(result));
		return 1;
	}

	@Implementation
	protected int TALVENO_LibSetRecordPar(int a, int b) {
		Camera c = seen();
		int result = -1;
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			if (a > 0) {
				c.recordTime = a;
				c.recordPar2 = b;
				result = 1;
			}
		}
		reply(0x42, intBody(result));
		return 1;
	}

	@Implementation
	protected int TALVENO_LibGetRecordPar() {
		Camera c = seen();
		byte[] body = new byte[12];
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			putInt(body, 0, 1);
			putInt(body, 4, c.recordTime);
			putInt(body, 8, c.recordPar2);
		}
		reply(0x40, body);
		return 1;
	}

	/** 0 = announce the reset (the camera asks for confirmation), 1 = restore factory settings. */
	@Implementation
	protected int TALVENO_LibResetDev(int one) {
		Camera c = seen();
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			if (one == 1) {
				c.factorySettings();
			} else if (one != 0) {
				return -1;
			}
		}
		return 1;
	}

	// ------------------------------------------------------------------ Wi-Fi hotspot

	@Implementation
	protected int TALVENO_LibGetAPParam() {
		Camera c = seen();
		byte[] body = new byte[140];
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			putInt(body, 0, 1);
			putText(body, 4, 64, c.apSsid);
			putText(body, 68, 64, c.apPassword);
			putInt(body, 132, c.apType1);
			putInt(body, 136, c.apType2);
		}
		reply(0x0A, body);
		return 1;
	}

	@Implementation
	protected int TALVENO_LibSetAPParam(String str, String str2, int ntype1, int ntype2) {
		Camera c = seen();
		int result = -1;
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			int pl = str2 == null ? 0 : str2.length();
			if (str != null && str.length() > 0 && str.length() < 64 && (pl == 0 || (pl >= 8 && pl < 64))) {
				c.apSsid = str;
				c.apPassword = str2 == null ? "" : str2;
				c.apType1 = ntype1;
				c.apType2 = ntype2;
				result = 1;
			}
		}
		reply(0x0C, intBody(result));
		return 1;
	}

	// ------------------------------------------------------------------ clock and version

	/** Called as (0, year, month 1-12, day, hour, minute, second): the names are shifted by one. */
	@Implementation
	protected int TALVENO_LibSetSYSTime(int nyear, int nmonth, int nday, int nhour, int nmin, int nsec,
			int typec) {
		Camera c = seen();
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			setClock(c, nmonth, nday, nhour, nmin, nsec, typec);
		}
		reply(0x2C, intBody(1));
		return 1;
	}

	@Implementation
	protected int TALVENO_LibSetDevTime2(String num, int num1, int num2, int num3, int num4, int num5,
			int num6) {
		Camera c = seen();
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			setClock(c, num1, num2, num3, num4, num5, num6);
			c.timeZone = num;
		}
		reply(0xE7, intBody(1));
		return 1;
	}

	@Implementation
	protected int TALVENO_LibGetDevTime2() {
		Camera c = seen();
		byte[] body = new byte[28];
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			Calendar cal = c.cameraCalendar();
			putInt(body, 0, 1);
			int year = cal.get(Calendar.YEAR);
			body[4] = (byte) year;
			body[5] = (byte) (year >> 8);
			body[6] = (byte) (cal.get(Calendar.MONTH) + 1);
			body[7] = (byte) cal.get(Calendar.DAY_OF_MONTH);
			body[8] = (byte) cal.get(Calendar.HOUR_OF_DAY);
			body[9] = (byte) cal.get(Calendar.MINUTE);
			body[10] = (byte) cal.get(Calendar.SECOND);
			putText(body, 12, 16, c.timeZone);
		}
		reply(0xE5, body);
		return 1;
	}

	@Implementation
	protected int TALVENO_LibGetDevAppVersion() {
		Camera c = seen();
		byte[] body = new byte[72];
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			putInt(body, 0, 1);
			putText(body, 4, 60, c.firmware);
		}
		reply(0xE3, body);
		return 1;
	}

	@Implementation
	protected int TALVENO_LibClientSendUpgradeReq(String num) {
		Camera c = seen();
		int result;
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			c.upgradeReady = c.password.equals(num);
			result = c.upgradeReady ? 1 : -1;
		}
		reply(0x46, intBody(result));
		return 1;
	}

	/** Sends the firmware file; the camera takes its name (without ".bin") as its new version. */
	@Implementation
	protected int TALVENO_LibClientSendUpdateFile(String num) {
		Camera c = seen();
		File f = new File(num);
		boolean ok;
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			if (!c.upgradeReady || !f.isFile()) {
				return -1;
			}
			c.upgradeReady = false;
			ok = f.length() > 0;
			if (ok) {
				String name = f.getName();
				c.firmware = name.endsWith(".bin") ? name.substring(0, name.length() - 4) : name;
			}
		}
		reply(ok ? 0x48 : 0x49, intBody(ok ? 1 : -1));
		return 1;
	}

	// ------------------------------------------------------------------ the card

	@Implementation
	protected int TALVENO_LibGetTFInfo() {
		Camera c = seen();
		byte[] body = new byte[52];
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			int used = c.usedMb();
			putInt(body, 0, 1);
			putInt(body, 4, CARD_TOTAL_MB);
			putInt(body, 8, used);
			putInt(body, 12, CARD_TOTAL_MB - used);
			putInt(body, 24, c.usedMb(DIR_NORMAL));
			putInt(body, 32, c.usedMb(DIR_PHOTO));
			putInt(body, 36, c.usedMb(DIR_SNAP));
			putInt(body, 48, c.usedMb(DIR_EVENT));
		}
		reply(0xEF, body);
		return 1;
	}

	@Implementation
	protected int TALVENO_LibGetSDInfo() {
		Camera c = seen();
		byte[] body = new byte[20];
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			int used = c.usedMb();
			putInt(body, 0, 1);
			putInt(body, 4, CARD_TOTAL_MB);
			putInt(body, 8, used);
			putInt(body, 12, CARD_TOTAL_MB - used);
		}
		reply(0x51, body);
		return 1;
	}

	/** Erases the card; the next format-status query still finds it busy. */
	@Implementation
	protected int TALVENO_LibSetDeviceSDFormat() {
		Camera c = seen();
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			c.cancelTransfers(false);
			if (!c.formatFails) {
				c.clearCard();
			}
			c.formatBusy = 1;
		}
		reply(0x4D, intBody(1));
		return 1;
	}

	@Implementation
	protected int TALVENO_LibSDFormat() {
		Camera c = seen();
		byte[] body = new byte[8];
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			putInt(body, 0, 1);
			body[4] = (byte) (c.formatBusy > 0 ? 1 : c.formatFails ? -1 : 0);
			if (c.formatBusy > 0) {
				c.formatBusy--;
			}
		}
		reply(0x4F, body);
		return 1;
	}

	@Implementation
	protected int TALVENO_LibDCGetFiles(int one, int one1) {
		return listFiles(one, one1, null);
	}

	@Implementation
	protected int TALVENO_LibDCGetmonthFiles(int one, int on2) {
		return listFiles(one, 0, String.valueOf(on2));
	}

	@Implementation
	protected int TALVENO_LibDCDeleteFile(String dstr) {
		Camera c = seen();
		byte[] body = new byte[68];
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			CardFile f = c.card.remove(dstr);
			if (f != null) {
				f.file.delete();
			}
			putInt(body, 0, f != null ? 1 : -1);
			putText(body, 4, 64, dstr);
		}
		reply(0xCD, body);
		return 1;
	}

	/** Takes a picture (snap type 0) or a snapshot video (1) and announces it (0xE8). */
	@Implementation
	protected int TALVENO_LibDCSnap(int one) {
		Camera c = seen();
		byte[] info = new byte[76];
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			long now = c.cameraMillis();
			CardFile f = c.snapType == 0 ? c.addPicture(now)
					: c.addRecording(DIR_SNAP, now - SNAP_VIDEO_SECONDS * 500L, SNAP_VIDEO_SECONDS);
			if (f == null) {
				return -1;
			}
			putText(info, 0, 64, f.path);
			putInt(info, 64, (int) f.file.length());
			info[72] = 1;
		}
		reply(0xD3, intBody(1));
		reply(0xE8, info);
		return 1;
	}

	// ------------------------------------------------------------------ downloads

	@Implementation
	protected int TALVENO_LibFTPConnect(String str) {
		Camera c = seen();
		synchronized (LOCK) {
			if (!c.ip.equals(str)) {
				return -1;
			}
			c.ftpOpen = true;
		}
		return 1;
	}

	/** str = the device path without CARD_ROOT, str2 = the local file. */
	@Implementation
	protected int TALVENO_LibFTPDownLoad(String str, int num, String str2) {
		Camera c = seen();
		synchronized (LOCK) {
			if (!c.ftpOpen) {
				return -1;
			}
		}
		return startTransfer(real, CARD_ROOT + str, str2, true);
	}

	@Implementation
	protected int TALVENO_LibFTPQuit() {
		Camera c = seen();
		synchronized (LOCK) {
			c.ftpOpen = false;
			c.cancelTransfers(true);
		}
		return 1;
	}

	@Implementation
	protected int TALVENO_LibDCDownLoadFile(String path, int num, int num2, String path2, int num3) {
		Camera c = seen();
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
		}
		return startTransfer(real, path, path2, false);
	}

	@Implementation
	protected int TALVENO_LibDownloadRecordFile(int second, String path) {
		Camera c = seen();
		final DCamAPI target = real;
		final List<byte[]> reports = new ArrayList<byte[]>();
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			if (second <= 0) {
				return -1;
			}
			SimpleDateFormat name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
			SimpleDateFormat line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			name.setTimeZone(TimeZone.getTimeZone("UTC"));
			line.setTimeZone(name.getTimeZone());
			String last = c.gpsSentUpTo;
			for (CardFile f : c.card.values()) {
				if (!f.path.startsWith(CARD_ROOT + DIR_NORMAL) || f.name().compareTo(c.gpsSentUpTo) <= 0) {
					continue;
				}
				long start;
				try {
					start = name.parse(f.name()).getTime();
				} catch (java.text.ParseException e) {
					return -1;
				}
				int length = (int) (f.file.length() / BYTES_PER_SECOND);
				for (int from = 0; from < length; from += second) {
					int n = Math.min(second, length - from);
					String file = "GPS_" + n + "-" + c.nameAt(start + from * 1000L) + ".gps";
					StringBuilder track = new StringBuilder();
					for (int i = from; i < from + n; i++) {
						track.append(line.format(new Date(start + i * 1000L))).append(" GPS:")
								.append(fmt("%f", c.longitude)).append(',')
								.append(fmt("%f", c.latitude + i * 60 / 3.6 / 111000))
								.append(",60.000000,0.000000\n");
					}
					byte[] data = track.toString().getBytes();
					try {
						FileOutputStream out = new FileOutputStream(new File(path, file));
						out.write(data);
						out.close();
					} catch (IOException e) {
						return -1;
					}
					byte[] body = new byte[76];
					putInt(body, 0, 1);
					putInt(body, 4, data.length);
					putInt(body, 8, data.length);
					putText(body, 12, 64, CARD_ROOT + "GPS/" + file);
					reports.add(packet(0xCF, body));
				}
				if (f.name().compareTo(last) > 0) {
					last = f.name();
				}
			}
			c.gpsSentUpTo = last;
		}
		post(new Runnable() {
			@Override
			public void run() {
				for (byte[] p : reports) {
					target.OnCallbackDLData(p, p.length, 0);
				}
			}
		});
		return reports.size();
	}

	// ------------------------------------------------------------------ helpers

	private Camera seen() {
		Camera c = camera();
		synchronized (LOCK) {
			lastInstance = real;
		}
		return c;
	}

	private int listFiles(int kind, int start, String month) {
		Camera c = seen();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		synchronized (LOCK) {
			if (!c.linked) {
				return NO_SESSION;
			}
			List<CardFile> files = new ArrayList<CardFile>();
			for (CardFile f : c.card.values()) {
				if ((kind == 1 && !f.isPicture()) || (kind == 2 && f.isPicture())) {
					continue;
				}
				if (month != null && !f.name().startsWith(month)) {
					continue;
				}
				files.add(f);
			}
			// newest first: the names are the recording times
			Collections.sort(files, new Comparator<CardFile>() {
				@Override
				public int compare(CardFile a, CardFile b) {
					return b.name().compareTo(a.name());
				}
			});
			int n = Math.max(0, Math.min(MAX_LIST, files.size() - Math.max(0, start)));
			byte[] head = new byte[8];
			putInt(head, 0, 1);
			putInt(head, 4, n);
			body.write(head, 0, 8);
			for (int i = 0; i < n; i++) {
				CardFile f = files.get(Math.max(0, start) + i);
				byte[] entry = new byte[68];
				putText(entry, 0, 64, f.path);
				putInt(entry, 64, (int) f.file.length());
				body.write(entry, 0, 68);
			}
		}
		reply(0xC9, body.toByteArray());
		return 1;
	}

	private static int startTransfer(final DCamAPI target, String devicePath, String localPath, boolean ftp) {
		final Transfer t = new Transfer();
		synchronized (LOCK) {
			Camera c = camera();
			CardFile f = c.card.get(devicePath);
			if (f == null) {
				return -1;
			}
			t.data = readFile(f.file);
			if (t.data == null) {
				return -1;
			}
			try {
				t.out = new FileOutputStream(localPath);
			} catch (IOException e) {
				return -1;
			}
			t.devicePath = devicePath;
			t.ftp = ftp;
			c.transfers.add(t);
		}
		transferStep(target, t);
		return 1;
	}

	/** Writes the next chunk on the main looper, then reports it. */
	private static void transferStep(final DCamAPI target, final Transfer t) {
		post(new Runnable() {
			@Override
			public void run() {
				byte[] chunk;
				int done;
				boolean failed = false;
				synchronized (LOCK) {
					if (t.cancelled) {
						return;
					}
					int n = Math.min(CHUNK, t.data.length - t.done);
					chunk = Arrays.copyOfRange(t.data, t.done, t.done + n);
					try {
						t.out.write(chunk);
						t.done += n;
						if (t.done == t.data.length) {
							t.out.close();
						}
					} catch (IOException e) {
						failed = true;
						t.cancelled = true;
						closeQuietly(t);
					}
					done = t.done;
					if (failed || done == t.data.length) {
						camera().transfers.remove(t);
					}
				}
				if (t.ftp) {
					if (failed) {
						return;
					}
					target.OnCallbackDLoadData(chunk, chunk.length, done);
				} else {
					byte[] body = new byte[76];
					putInt(body, 0, failed ? -1 : 1);
					putInt(body, 4, done);
					putInt(body, 8, t.data.length);
					putText(body, 12, 64, t.devicePath);
					byte[] p = packet(0xCF, body);
					target.OnCallbackDLData(p, p.length, 0);
				}
				if (!failed && done < t.data.length) {
					transferStep(target, t);
				}
			}
		});
	}

	/** Deletes f and everything under it. */
	public static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		f.delete();
	}

	private static void closeQuietly(Transfer t) {
		try {
			t.out.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** Sets the camera's local clock from the given fields. */
	private static void setClock(Camera c, int year, int month, int day, int hour, int min, int sec) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
		cal.clear();
		cal.set(year, month - 1, day, hour, min, sec);
		c.clockOffset = cal.getTimeInMillis() - System.currentTimeMillis();
	}

	/** Sends the vehicle-data text now and then every second while this session lasts. */
	private static void pushVehicleData(final DCamAPI target, final int gen, long delay) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				byte[] data = new byte[512];
				synchronized (LOCK) {
					Camera c = camera();
					if (!c.linked || c.pushGeneration != gen) {
						return;
					}
					c.tick();
					byte[] text = c.vehicleText().getBytes();
					System.arraycopy(text, 0, data, 0, Math.min(text.length, 511));
				}
				target.OnCallbackVData(101, data, 512, 0);
				pushVehicleData(target, gen, PUSH_MS);
			}
		};
		new Handler(Looper.getMainLooper()).postDelayed(r, delay);
	}

	private void reply(int type, byte[] body) {
		final DCamAPI target = real;
		final byte[] p = packet(type, body);
		post(new Runnable() {
			@Override
			public void run() {
				target.OnCallbackIOData(p, p.length, 0);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static byte[] packet(int type, byte[] body) {
		byte[] p = new byte[8 + body.length];
		p[0] = (byte) type;
		p[1] = (byte) (type >> 8);
		p[2] = (byte) body.length;
		p[3] = (byte) (body.length >> 8);
		System.arraycopy(body, 0, p, 8, body.length);
		return p;
	}

	private static byte[] intBody(int v) {
		byte[] b = new byte[4];
		putInt(b, 0, v);
		return b;
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
		b[off + 2] = (byte) (v >> 16);
		b[off + 3] = (byte) (v >> 24);
	}

	/** Writes text NUL-padded into len bytes (at most len - 1 of them text). */
	private static void putText(byte[] b, int off, int len, String s) {
		byte[] t = s.getBytes();
		System.arraycopy(t, 0, b, off, Math.min(t.length, len - 1));
	}

	private static boolean inByte(int v) {
		return v >= 0 && v <= 255;
	}

	private static String fmt(String f, double v) {
		return String.format(Locale.US, f, v);
	}

	private static byte[] readFile(File f) {
		if (!f.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
