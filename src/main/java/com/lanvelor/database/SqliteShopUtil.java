/*
 * Manages a shop database file msshop.db holding a shop list table (ms_Shop) and a message table
 * (ms_Message), both created from table-name templates. Instances follow an open()/use/close()
 * cycle around mDb. When opening throws, open() deletes the file and retries, and returns null if
 * there is no file to delete. The static helpers QueryCount and Query(Context, ...) each open and
 * close a private instance for one aggregate query. Create and Update take the table name from an
 * Imodeldb model.
 */
package com.lanvelor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.model.Imodeldb;

import java.io.File;

public class SqliteShopUtil {

	private static final String TAG = "SqliteUtil";
	private static final String DATABASE_NAME = CommonCache.appCachePath
			+ "msshop.db";
	private final Context mCtx;

	public SqliteShopUtil(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * %s is the table name, filled by String.format in onCreate and onUpgrade. The square brackets
	 * quote the identifiers.
	 */
	private static final String CREATE_MESSAGE_TABLE = "Create  TABLE [%s] ("
			+ "[_id] integer NOT NULL," + "[MID] varchar(100) NOT NULL,"
			+ "[UID] varchar(100)," + "[Title] varchar(500),"
			+ "[Message] text," + "[MsXml] text," + "[MsgTime] bigint,"
			+ "[ReceiveTime] bigint," + "[MsType] int DEFAULT 0,"
			+ "[IsReader] int DEFAULT 0," + "[p1] int,"
			+ "[p2] varchar(100)," + "[p3] varchar(100)" + ","
			+ "[p4] varchar(100)," + "[p5] varchar(100)," + "[p6] varchar(1000),"
			+ "[p7] varchar(1000)," + "PRIMARY KEY ([_id])" + ");";

	private static final String CREATE_SHOP_TABLE = "Create  TABLE [%s] ("
			+ "[_id] integer NOT NULL," + "[UID] varchar(100),"
			+ "[Title] varchar(100)," + "[ImageUrl] varchar(100),"
			+ "[CreateTime] varchar(100)," + "[OrderIndex] int DEFAULT 0,"
			+ "[MsgTitle] varchar(500)," + "[ReceiveTime] bigint,"
			+ "[IsReader] int DEFAULT 0," + "[p1] varchar(100),"
			+ "[p2] varchar(100)," + "[p3] varchar(100)," + "[p4] varchar(100),"
			+ "[p5] varchar(100)," + "[p6] varchar(3000),"
			+ "[p7] varchar(3000)," + "PRIMARY KEY ([_id])" + ");";

	/**
	 * Files at version 4 or lower are rebuilt by onUpgrade when opened with version 5.
	 */
	private static final int DATABASE_VERSION = 5;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public SqliteShopUtil open() throws SQLException {
		try {
			mDbHelper = new DatabaseHelper(mCtx);
			mDb = mDbHelper.getWritableDatabase();
		} catch (Exception ex) {
			// database file unusable: delete it and try again
			File file = new File(DATABASE_NAME);
			if (file.exists()) {
				file.delete();
				// After the delete, the retry starts from an empty file, so onCreate builds both
				// tables again and earlier rows are gone.
				return open();
			}
			// Callers that use the return value must handle null here.
			return null;
		}
		return this;
	}

	public void close() {
		if (mDbHelper != null) {
			mDbHelper.close();
		}
		if (mDb != null) {
			mDb.close();
		}
		mDbHelper = null;
		mDb = null;
	}

	public long Create(Imodeldb model) {
		return mDb.insert(model.GetTableName(), null, model.GetValues());
	}

	public Cursor Query(String table, String[] field, String strwhere)
			throws SQLException {
		Cursor mCursor = mDb.query(true, table, field, strwhere, null, null,
				null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor rawQuery(String sql, String[] params) throws SQLException {
		Cursor mCursor = mDb.rawQuery(sql, params);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor Query(String table, String[] field, String strwhere,
			String orderBy) throws SQLException {
		Cursor mCursor = mDb.query(true, table, field, strwhere, null, null,
				null, orderBy, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor Query(String table, String[] field, String strwhere,
			String orderBy, String limit) throws SQLException {
		Cursor mCursor = mDb.query(true, table, field, strwhere, null, null,
				null, orderBy, limit);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public static int QueryCount(Context context, String table, String strWhere) {
		SqliteShopUtil dbUtil = new SqliteShopUtil(context);
		dbUtil.open();
		int count = 0;
		// This reads mDb directly rather than going through the rawQuery wrapper, so this
		// moveToFirst is what positions the cursor. strWhere follows the same "and ..." convention
		// as in QueryCount.
		Cursor c = dbUtil.mDb.rawQuery("select count(*) from " + table
				+ " where 1=1 " + strWhere, null);
		if (c.moveToFirst()) {
			count = c.getInt(0);
		}
		c.close();
		dbUtil.close();
		return count;
	}

	/**
	 * fun is placed verbatim in the select list. For example, fun "max(ReceiveTime)", table
	 * "ms_Message" and strWhere "and UID='3'" run "select max(ReceiveTime) from ms_Message where
	 * 1=1 and UID='3'". The method returns the first column as a string, or null when there is no
	 * row or the value is SQL NULL.
	 */
	public static String Query(Context context, String fun,String table,String strWhere) {
		SqliteShopUtil dbUtil = new SqliteShopUtil(context);
		dbUtil.open();
		String count = null;
		Cursor c = dbUtil.mDb.rawQuery("select "+fun+" from " + table
				+ " where 1=1 " + strWhere, null);
		if (c.moveToFirst()) {
			count = c.getString(0);
		}
		c.close();
		dbUtil.close();
		return count;
	}
	

	public void ExecSQL(String sql) {
		mDb.execSQL(sql);
	}

	/**
	 * Only the table name comes from the model. The columns to change come from values, and the
	 * result is the number of rows updated.
	 */
	public int Update(Imodeldb model, ContentValues values,
			String whereClause, String[] whereArgs) {
		return mDb.update(model.GetTableName(), values, whereClause, whereArgs);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(String.format(CREATE_SHOP_TABLE, "ms_Shop"));
			db.execSQL(String.format(CREATE_MESSAGE_TABLE, "ms_Message"));
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Both tables are dropped and recreated, so all shop and message rows are discarded.
			// Any exception, such as a missing table on Drop, leaves the block without running the
			// later statements and is not reported.
			if(oldVersion<=4){
				try {
					db.execSQL("Drop Table [ms_Message];");
					db.execSQL("Drop Table [ms_Shop];");
					 db.execSQL(String.format(CREATE_SHOP_TABLE, "ms_Shop"));
					 db.execSQL(String.format(CREATE_MESSAGE_TABLE, "ms_Message"));
				} catch (Exception e) {}
			}
		}
	}
}
