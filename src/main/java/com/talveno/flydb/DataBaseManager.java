/*
 * Keeps one shared gateway to the tieziinfo table and turns each read, insert, update or delete
 * into hand-built SQL text run through an SQLiteDatabase. Every data method follows the same
 * pattern: call open(), run its statement, then call close(). mDb is therefore non-null only while
 * an operation is running. Write methods report their outcome as a ResultCode instead of throwing,
 * except for the delete step. Rows travel in and out as ObjectNodeInfo objects, with each column
 * copied to or from the field of the same name.
 */
package com.talveno.flydb;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DataBaseManager {
	
	/**
	 * Outcome of a write or lookup, each pairing a numeric code with a readable description.
	 */
	public enum ResultCode{

		SUCCESS(0, "Success"),
		INVALID_ID(1, "Invalid ID"),
		INVALID_PARAMS(2, "Invalid Params"),
		INVALID_DATETIME(3, "Invalid Datetime"),
		ID_NOT_EXIST(4, "ID not exist"),
		ERROR_DB_NOT_OPEN(5, "Database not open"),
		ERROR_DB_OPEN(6, "Database open error"),
		ERROR_DB_ACTION(7, "Database action error");
		
		private int mCode;
		private String mCodeDesc;
		private ResultCode(int code, String codeDesc) {
			this.mCode = code;
			this.mCodeDesc = codeDesc;
		}
		
		public int getResultCode(){
			return mCode;
		}
		public String getCodeDesc(){
			return mCodeDesc;
		}
		/**
		 * Yields only the number as text, so ERROR_DB_ACTION prints as "7" and not as its name or
		 * description.
		 */
		@Override
		public String toString() {
			return String.valueOf(this.mCode);
		}
	}

	private static final String TAG = "DataBaseManager";
	private static DataBaseManager instance = null;
	private Context mContext = null;
	private SQLiteDatabase mDb;
	private DataBaseHelper mDbHelper;
	private List<ObjectNodeInfo> list = new ArrayList<ObjectNodeInfo>();
	
	/**
	 * The helper's createDataBase() runs once per manager, and an IOException is rethrown as an
	 * Error, so construction either succeeds or fails hard.
	 */
	public DataBaseManager(Context context) throws SQLException {
		this.mContext = context;
		mDbHelper = new DataBaseHelper(mContext);
		try {
			mDbHelper.createDataBase();
		} catch (IOException mIOException) {
			mIOException.printStackTrace();
			throw new Error("UnableToCreateDatabase");
		}
	}
	
	/**
	 * The null check is repeated inside the lock so two threads racing on the first call still
	 * build one manager. Only the first caller's context is kept, and contexts passed on later
	 * calls are ignored.
	 */
	public static DataBaseManager getInstance(Context context) throws SQLException {
		if (instance == null) {
			synchronized (DataBaseManager.class) {
				if (instance == null) {
					instance = new DataBaseManager(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Opens through the helper, closes that handle, then fetches the readable database into mDb.
	 * An open failure is logged and rethrown, which every caller below catches and turns into its
	 * own failure value.
	 */
	public DataBaseManager open() throws SQLException {
		try {
			mDbHelper.openDataBase();
			mDbHelper.close();
			mDb = mDbHelper.getReadableDatabase();
		} catch (SQLException mSQLException) {
			Log.e(TAG, "open >>" + mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}
	
	/**
	 * Clears mDb after closing the helper, so getDb() returns null between operations.
	 */
	public void close() {
		if (mDbHelper != null) {
			mDbHelper.close();
		}
		if (mDb != null) {
			mDb = null;
		}
	}
	
	public SQLiteDatabase getDb() {
		return mDb;
	}
	/**
	 * Returns every row in table order, or an empty list if the database cannot be opened. String
	 * columns are copied exactly as stored, so empty text stays empty here, while getObjectNode
	 * turns it into null.
	 */
	public List<ObjectNodeInfo> getAlldata() {
		List<ObjectNodeInfo> list1 = new ArrayList<ObjectNodeInfo>();
        try {
			open();
		} catch (SQLException e) {
			
			return list1;
		}
		StringBuilder strQuery = new StringBuilder();
		String[] selectionArgs = {};
		strQuery.append("select * from tieziinfo");
	    Cursor cursor = mDb.rawQuery(strQuery.toString(), selectionArgs);
	    if (cursor != null) {
			while(cursor.moveToNext()){
				ObjectNodeInfo result = new ObjectNodeInfo();
				result.setID(cursor.getLong(cursor.getColumnIndex("_id")));
				result.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
				result.setHead_pic(cursor.getString(cursor.getColumnIndex("head_pic")));
				result.setName(cursor.getString(cursor.getColumnIndex("name")));
				result.setGpsmsg(cursor.getString(cursor.getColumnIndex("gpsmsg")));
				result.setNeirongmsg(cursor.getString(cursor.getColumnIndex("neirongmsg")));
				result.setShijian(cursor.getString(cursor.getColumnIndex("shijian")));
				result.setShoucangshu(cursor.getInt(cursor.getColumnIndex("shoucangshu")));
				result.setDianzanshu(cursor.getInt(cursor.getColumnIndex("dianzanshu")));
				result.setPinglunshu(cursor.getInt(cursor.getColumnIndex("pinglunshu")));
				result.setIsshoucang(cursor.getInt(cursor.getColumnIndex("isshoucang")));
				result.setIsdianzan(cursor.getInt(cursor.getColumnIndex("isdianzan")));
				list1.add(result);
			}
			cursor.close();
		}
        close();
		return list1;
	}
	
	/**
	 * Builds an INSERT that lists every column except _id, so the database supplies that value.
	 * Returns ERROR_DB_OPEN, ERROR_DB_ACTION or SUCCESS.
	 */
	public ResultCode addObjectNode(ObjectNodeInfo newObject) {
		try {
			open();
		} catch (SQLException e) {
			return ResultCode.ERROR_DB_OPEN;
		}
		StringBuilder strQuery = new StringBuilder();
		strQuery.append("insert into tieziinfo(");
		// Column names are written inside single quotes, for example 'tid'.
		strQuery.append("'"+ "tid"+"'" + ",");
		strQuery.append("'"+ "head_pic"+"'" + ",");
		strQuery.append("'"+ "name"+"'" + ",");
		strQuery.append("'"+ "gpsmsg"+"'" + ",");
		strQuery.append("'"+ "neirongmsg"+"'" + ",");
		strQuery.append("'"+ "shijian"+"'" + ",");
		strQuery.append("'"+ "shoucangshu"+"'" + ",");
		strQuery.append("'"+ "dianzanshu"+"'" + ",");
		strQuery.append("'"+ "pinglunshu"+"'" + ",");
		strQuery.append("'"+ "isshoucang"+"'" + ",");
		strQuery.append("'"+ "isdianzan"+"'");
		strQuery.append(") values(");
		strQuery.append(newObject.getTid()).append(",");
		// string values are escaped and quoted as SQL literals
		strQuery.append(DatabaseUtils.sqlEscapeString(checkIsStringNull(newObject.getHead_pic()))).append(",");
		strQuery.append(DatabaseUtils.sqlEscapeString(checkIsStringNull(newObject.getName()))).append(",");
		strQuery.append(DatabaseUtils.sqlEscapeString(checkIsStringNull(newObject.getGpsmsg()))).append(",");
		strQuery.append(DatabaseUtils.sqlEscapeString(checkIsStringNull(newObject.getNeirongmsg()))).append(",");
		strQuery.append(DatabaseUtils.sqlEscapeString(checkIsStringNull(newObject.getShijian()))).append(",");
		strQuery.append(newObject.getShoucangshu()).append(",");
		strQuery.append(newObject.getDianzanshu()).append(",");
		strQuery.append(newObject.getPinglunshu()).append(",");
		strQuery.append(newObject.getIsshoucang()).append(",");
		strQuery.append(newObject.getIsdianzan());
		strQuery.append(")");
		
	    boolean isHaveException = false;
	    
	    // setTransactionSuccessful is reached only when execSQL did not throw, and endTransaction
	    // in the finally block then commits or rolls back to match.
	    mDb.beginTransaction();
	    try {
			mDb.execSQL(strQuery.toString());
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
			isHaveException = true;
		} finally{
			mDb.endTransaction();
		}
	    close();
	    return isHaveException ? ResultCode.ERROR_DB_ACTION : ResultCode.SUCCESS;
	}

	/**
	 * Looks up the first row whose tid column equals the argument, not its _id. Returns null if
	 * the database cannot be opened or no row matches.
	 */
	public ObjectNodeInfo getObjectNode(long ID) {
		
		ObjectNodeInfo result = null;
		try {
			open();
		} catch (SQLException e) {
			return result;
		}
		
		StringBuilder strQuery = new StringBuilder();
		String[] selectionArgs = {};
		strQuery.append("select * from tieziinfo where tid =").append(ID);
	    Cursor cursor = mDb.rawQuery(strQuery.toString(), selectionArgs);
	    if (cursor != null && cursor.moveToFirst()) {
			result = new ObjectNodeInfo();
			result.setID(cursor.getLong(cursor.getColumnIndex("_id")));
			result.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
			// checkIsStringEmpty turns empty or whitespace-only text into null, so "  " comes back
			// as null.
			result.setHead_pic(checkIsStringEmpty(cursor.getString(cursor.getColumnIndex("head_pic"))));
			result.setName(checkIsStringEmpty(cursor.getString(cursor.getColumnIndex("name"))));
		    result.setGpsmsg(checkIsStringEmpty(cursor.getString(cursor.getColumnIndex("gpsmsg"))));
			result.setNeirongmsg(checkIsStringEmpty(cursor.getString(cursor.getColumnIndex("neirongmsg"))));
			result.setShijian(checkIsStringEmpty(cursor.getString(cursor.getColumnIndex("shijian"))));
			result.setShoucangshu(cursor.getInt(cursor.getColumnIndex("shoucangshu")));
			result.setDianzanshu(cursor.getInt(cursor.getColumnIndex("dianzanshu")));
			result.setPinglunshu(cursor.getInt(cursor.getColumnIndex("pinglunshu")));
			result.setIsshoucang(cursor.getInt(cursor.getColumnIndex("isshoucang")));
			result.setIsdianzan(cursor.getInt(cursor.getColumnIndex("isdianzan")));
			cursor.close();
		}
	    close();
		return result;
	}
	
	/**
	 * Updates the rows whose tid equals ID, using only the recognised column keys in params. A key
	 * that is not recognised, or a null value, is skipped. Values are cast to Integer or String by
	 * column, so a value of the wrong type throws ClassCastException. Returns INVALID_ID when ID
	 * is 0 or less, and INVALID_PARAMS when nothing is left to set.
	 */
	public ResultCode updateObject(long ID, Map<String, Object> params) {
		
		if (ID > 0) {
			try {
				open();
			} catch (SQLException e) {
				return ResultCode.ERROR_DB_OPEN;
			}
			// Records whether an assignment has been written yet, so that only later ones are
			// given a leading comma.
			boolean isUpdateTbl = false;
			StringBuilder strQueryUpdate = new StringBuilder();
			strQueryUpdate.append("update tieziinfo set ");
			Set<Entry<String, Object>> set = params.entrySet();
			Iterator<Entry<String, Object>> iterator = set.iterator();
			while (iterator.hasNext()) {
				Entry<String, Object> mapentry = iterator.next();
				String updateKey = mapentry.getKey();
				if (updateKey.equals("tid")) {
					if (mapentry.getValue() != null) {
						Integer updateValue = (Integer) mapentry.getValue();
						if (!isUpdateTbl) {
							strQueryUpdate.append("tid=").append(updateValue);
							isUpdateTbl = true;
						} else {
							strQueryUpdate.append(",").append("tid=").append(updateValue);
						}
					
					}
				} else if (updateKey.equals("head_pic")) {
					if (mapentry.getValue() != null) {
						String updateValue = (String) mapentry.getValue();
						if (!isUpdateTbl) {
							strQueryUpdate.append("head_pic=").append(DatabaseUtils.sqlEscapeString(updateValue));
							isUpdateTbl = true;
						} else {
							strQueryUpdate.append(",").append("head_pic=").append(DatabaseUtils.sqlEscapeString(updateValue));
						}
					}
				} else if (updateKey.equals("name")) {
					if (mapentry.getValue() != null) {
						String updateValue = (String) mapentry.getValue();
						if (!isUpdateTbl) {
							strQueryUpdate.append("name=").append(DatabaseUtils.sqlEscapeString(updateValue));
							isUpdateTbl = true;
						} else {
							strQueryUpdate.append(",").append("name=").append(DatabaseUtils.sqlEscapeString(updateValue));
						}
					}
				} else if (updateKey.equals("gpsmsg")) {
					if (mapentry.getValue() != null) {
						String updateValue = (String) mapentry.getValue();
						if (!isUpdateTbl) {
							strQueryUpdate.append("gpsmsg=").append(DatabaseUtils.sqlEscapeString(updateValue));
							isUpdateTbl = true;
						} else {
							strQueryUpdate.append(",").append("gpsmsg=").append(DatabaseUtils.sqlEscapeString(updateValue));
						}
					}
				} else if (updateKey.equals("neirongmsg")) {
					if (mapentry.getValue() != null) {
						String updateValue = (String) mapentry.getValue();
						if (!isUpdateTbl) {
							strQueryUpdate.append("neirongmsg=").append(DatabaseUtils.sqlEscapeString(updateValue));
							isUpdateTbl = true;
						} else {
							strQueryUpdate.append(",").append("neirongmsg=").append(DatabaseUtils.sqlEscapeString(updateValue));
						}
					}
				} else if (updateKey.equals("shijian")) {
					if (mapentry.getValue() != null) {
						String updateValue = (String) mapentry.getValue();
						if (!isUpdateTbl) {
							strQueryUpdate.append("shijian=").append(DatabaseUtils.sqlEscapeString(updateValue));
							isUpdateTbl = true;
						} else {
							strQueryUpdate.append(",").append("shijian=").append(DatabaseUtils.sqlEscapeString(updateValue));
						}
					}
				} else if (updateKey.equals("shoucangshu")) {
					if (mapentry.getValue() != null) {
						Integer updateValue = (Integer) mapentry.getValue();
						if (!isUpdateTbl) {
							strQueryUpdate.append("shoucangshu=").append(updateValue);
							isUpdateTbl = true;
						} else {
							strQueryUpdate.append(",").append("shoucangshu=").append(updateValue);
						}
					}
				} else if (updateKey.equals("dianzanshu")) {
					if (mapentry.getValue() != null) {
						Integer updateValue = (Integer) mapentry.getValue();
						if (!isUpdateTbl) {
							strQueryUpdate.append("dianzanshu=").append(updateValue);
							isUpdateTbl = true;
						} else {
							strQueryUpdate.append(",").append("dianzanshu=").append(updateValue);
						}
					}
				} else if (updateKey.equals("pinglunshu")) {
					if (mapentry.getValue() != null) {
						Integer updateValue = (Integer) mapentry.getValue();
						if (!isUpdateTbl) {
							strQueryUpdate.append("pinglunshu=").append(updateValue);
							isUpdateTbl = true;
						} else {
							strQueryUpdate.append(",").append("pinglunshu=").append(updateValue);
						}
					}
				} else if (updateKey.equals("isshoucang")) {
					if (mapentry.getValue() != null) {
						Integer updateValue = (Integer) mapentry.getValue();
						if (!isUpdateTbl) {
							strQueryUpdate.append("isshoucang=").append(updateValue);
							isUpdateTbl = true;
						} else {
							strQueryUpdate.append(",").append("isshoucang=").append(updateValue);
						}
					}
				}  else if (updateKey.equals("isdianzan")) {
					if (mapentry.getValue() != null) {
						Integer updateValue = (Integer) mapentry.getValue();
						if (!isUpdateTbl) {
							strQueryUpdate.append("isdianzan=").append(updateValue);
							isUpdateTbl = true;
						} else {
							strQueryUpdate.append(",").append("isdianzan=").append(updateValue);
						}
					}
				}
			}
			// For example, {name="a", dianzanshu=3} with ID 5 gives update tieziinfo set
			// name='a',dianzanshu=3 where tid =5, with the pairs in the map's iteration order.
			if (isUpdateTbl) {
				strQueryUpdate.append(" where tid =").append(ID);
			} else {
			    return ResultCode.INVALID_PARAMS;
			}
			boolean isHaveException = false;
			
			// Committed only when execSQL succeeds, in the same way as the insert in
			// addObjectNode.
			mDb.beginTransaction();
			try {
				mDb.execSQL(strQueryUpdate.toString());
				mDb.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
				isHaveException = true;
			} finally {
				mDb.endTransaction();
			}
			close();
			if (isHaveException) {
				return ResultCode.ERROR_DB_ACTION;
			} else {
				close();
				return ResultCode.SUCCESS;
			}
		} else {
			return ResultCode.INVALID_ID;
		}
	}

	/**
	 * Unlike the update and lookup, this matches on _id. It first counts matching rows so that a
	 * missing row is reported as ID_NOT_EXIST instead of silently deleting nothing.
	 */
	public ResultCode deleteObjectByID(long ID) {
		if (ID <= 0) {
			return ResultCode.INVALID_ID;
		}
		try {
			open();
		} catch (SQLException e) {
			return ResultCode.ERROR_DB_OPEN;
		}
		int count = 0;
		StringBuilder strQuery = new StringBuilder();
		String[] selectionArgs = {};
		strQuery.append("select count(*) from tieziinfo where _id=").append(ID);
	    Cursor cursor = mDb.rawQuery(strQuery.toString(), selectionArgs);
	    if (cursor != null && cursor.moveToFirst()) {
	    	count = cursor.getInt(0);
	    	cursor.close();
	    }
	    if (count == 0) {
	    	close();
	    	return ResultCode.ID_NOT_EXIST;
	    } else {
	    	// The builder is emptied so it can be reused for the DELETE statement.
	    	strQuery.setLength(0);
		    strQuery.append("delete from tieziinfo where _id=").append(ID);
	    	// Runs outside a transaction and without a catch, so an SQLException from execSQL
	    	// reaches the caller.
	    	mDb.execSQL(strQuery.toString());
	    	close();
	    	return ResultCode.SUCCESS;
	    }
	}
	
	/**
	 * Maps null to "" before escaping, since the insert always writes quoted text.
	 */
	private String checkIsStringNull(String str) {
		return str == null ? "" : str;
	}
	
	/**
	 * Maps null, empty or blank text to null, while any other text is kept untrimmed.
	 */
	private String checkIsStringEmpty(String str) {
		return (str == null || str.trim().equals("")) ? null : str;
	}
}
