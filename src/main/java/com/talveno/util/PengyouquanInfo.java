package com.talveno.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Database of the shared items shown on the "moments" page: table PengyouquanInfoTable with the
 * shared file's address (share_web) and its text (share_info). TwoFragmentNew passes a full file
 * path as the name; its folder is created here so that the database can be opened.
 */
public class PengyouquanInfo extends SQLiteOpenHelper {

	public PengyouquanInfo(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
		// Only an absolute path has a folder to create; SQLiteOpenHelper places a plain name in
		// the app's own database folder.
		if (name != null && name.startsWith(File.separator)) {
			File dir = new File(name).getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run on a file that already holds the table.
		db.execSQL("CREATE TABLE IF NOT EXISTS PengyouquanInfoTable (share_web TEXT, share_info TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
