/*
 * Manages a SQLite file of book content under CommonCache.appCachePath, with a content table
 * (bk_content) and a per-book record table (bk_contextRecord). Callers build it with a Context,
 * call open() before any insert, query or exec, and call close() afterwards, because every
 * instance method works through mDb, which is null until open() and again after close(). The query
 * methods return a cursor already on its first row. QueryCount is a static helper that opens and
 * closes its own instance.
 */
package com.lanvelor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.model.Imodeldb;

public class BookContentDB {

	private static final String TAG = "SqliteUtil";
	/**
	 * The path is plain string concatenation, so appCachePath must end with a separator for the
	 * file to be placed inside that directory.
	 */
	private static final String DATABASE_NAME = CommonCache.appCachePath + "content.db";
	private final Context mCtx;
	public BookContentDB(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Rows are keyed only by the integer _id; bid, title, pindex, type and content are
	 * unconstrained and may be null.
	 */
	private static final String CREATE_BOOK_CONTENT = "Create  TABLE [bk_content] ("
			+ "[_id] integer NOT NULL," + "[bid] varchar(100),"
			+ "[title] varchar(500)," 
			+ "[pindex] int,"
			+ "[type] varchar(100),"
			+ "[content] text,"
			+ "PRIMARY KEY ([_id])" + ");";
	
	private static final String CREATE_BOOK_DOWNLOADRECODE = "Create  TABLE [bk_contextRecord] ("
			+ "[_id] integer NOT NULL," + "[bid] varchar(100)," 
			+ "[pcount] varchar(100)," + "PRIMARY KEY ([_id])"
			+ ");";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files.
	 */
	private static final int DATABASE_VERSION =1;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * getWritableDatabase creates the file and runs onCreate on first use. It throws if the file
	 * cannot be opened.
	 */
	public BookContentDB open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * The null checks let close run before open or a second time without error.
	 */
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

	/**
	 * The model supplies both the table name and the column values. The result is the new row id,
	 * or -1 if the insert fails.
	 */
	public long Create(Imodeldb model) {
		return mDb.insert(model.GetTableName(), null, model.GetValues());
	}
	

	/**
	 * distinct is true, so duplicate result rows are collapsed. strwhere is raw SQL with no bound
	 * arguments. On an empty result the cursor has no row, so callers must check getCount before
	 * reading.
	 */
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

	public void ExecSQL(String sql) {
		mDb.execSQL(sql);
	}

	/**
	 * strWhere is appended after "where 1=1 ", so it must be empty or start with "and". For
	 * example, "and bid='7'" gives "select count(*) from bk_content where 1=1 and bid='7'". The
	 * result stays 0 when no row comes back.
	 */
	public static int QueryCount(Context context, String table, String strWhere) {
		BookContentDB dbUtil = new BookContentDB(context);
		dbUtil.open();
		int count = 0;
		Cursor c = dbUtil.rawQuery("select count(*) from " + table
				+ " where 1=1 " + strWhere, null);
		// rawQuery already positions on the first row
		if (c.moveToFirst()) {
			count = c.getInt(0);
		}
		c.close();
		dbUtil.close();
		return count;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// This runs only when the file has no schema yet.
			db.execSQL(CREATE_BOOK_CONTENT);
			db.execSQL("CREATE INDEX [in_fullText] On [bk_Content] ([content]);");
			db.execSQL(CREATE_BOOK_DOWNLOADRECODE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion);
			
		}

	}
}
