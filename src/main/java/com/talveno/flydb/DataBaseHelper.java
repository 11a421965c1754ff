/*
 * Manages a local SQLite file named db.sqlite that holds one table of records with text fields,
 * counts and flags. The main constructor sets the static database directory, which createDataBase,
 * openDataBase and copyDataBase each join with the file name, so that constructor must run before
 * them. createDataBase makes the file when it is absent by opening it through the helper, which
 * runs onCreate. openDataBase then opens the same path directly, and close shuts both handles.
 */
package com.talveno.flydb;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper{

	private static final String TAG = "DataBaseHelper";

	private SQLiteDatabase mDataBase;
	private Context mContext;
	private static String DB_PATH = "";
	public static final String DB_NAME = "db.sqlite";
	private static final int DATABASE_VERSION = 1;
	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		// API 17 and later read the data directory from ApplicationInfo, while older versions
		// build the path from the package name. DB_PATH is static, so the most recently
		// constructed helper sets it for all instances.
		if (Build.VERSION.SDK_INT >= 17) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
		this.mContext = context;
	}
	public DataBaseHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb_tbl = new StringBuilder();
		sb_tbl.append("create table ");
		sb_tbl.append("tieziinfo");
		sb_tbl.append("(");
		sb_tbl.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb_tbl.append("tid INTEGER,");
		sb_tbl.append("head_pic TEXT,");
		sb_tbl.append("name TEXT,");
		sb_tbl.append("gpsmsg TEXT,");
		sb_tbl.append("neirongmsg TEXT,");
		sb_tbl.append("shijian TEXT,");
		sb_tbl.append("shoucangshu INTEGER,");
		sb_tbl.append("dianzanshu INTEGER,");
		sb_tbl.append("pinglunshu INTEGER,");
		sb_tbl.append("isshoucang INTEGER,");
		sb_tbl.append("isdianzan INTEGER");
		
		sb_tbl.append(")");
		// Runs only when the helper creates a new file, such as through getReadableDatabase in
		// createDataBase. _id is assigned automatically.
		db.execSQL(sb_tbl.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public void createDataBase() throws IOException {
		boolean mDataBaseExist = checkDataBase();
		if (!mDataBaseExist) {
			// Opening through the helper creates the file and runs onCreate, and closing it right
			// away leaves the file ready for openDataBase.
			this.getReadableDatabase();
			this.close();
		}
	}

	private boolean checkDataBase() {
		File dbFile = new File(DB_PATH + DB_NAME);
		return dbFile.exists();
	}

	public boolean openDataBase() throws SQLException {
		String mPath = DB_PATH + DB_NAME;
		// Opens the file directly, bypassing onCreate, so CREATE_IF_NECESSARY on a missing file
		// gives an empty database without the table.
		mDataBase = SQLiteDatabase.openDatabase(mPath, null,
				SQLiteDatabase.CREATE_IF_NECESSARY);
		return mDataBase != null;
	}

	public synchronized void close() {
		// mDataBase is separate from the helper's own connection, so both are closed.
		if (mDataBase != null)
			mDataBase.close();
		super.close();
	}

	private void copyDataBase() throws IOException {
		InputStream mInput = mContext.getAssets().open(DB_NAME);
		String outFileName = DB_PATH + DB_NAME;
		OutputStream mOutput = new FileOutputStream(outFileName);
		byte[] mBuffer = new byte[1024];
		int mLength;
		// Copies the bundled asset in 1024-byte chunks until read returns 0 or -1.
		while ((mLength = mInput.read(mBuffer)) > 0) {
			mOutput.write(mBuffer, 0, mLength);
		}
		mOutput.flush();
		mOutput.close();
		mInput.close();
	}
}
