/*
 * Keeps the app's SQLite database file, named by CommonCache.appCachePath plus "lanvelor.db", and
 * wraps inserts, queries, updates and raw SQL on it. The nested helper builds the whole schema on
 * a fresh install and, on an older file, runs every later migration step in order up to version
 * 16. An instance must call open() before any data method, because open() builds the helper and
 * stores the writable database in mDb; close() releases both and sets them to null. The two static
 * helpers open their own instance, read one value and close it again. Inserts and updates take an
 * Imodeldb, which supplies the table name and, for inserts, the ContentValues.
 */
package com.lanvelor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.model.Imodeldb;

public class SqliteUtil {
	private static final String TAG = "SqliteUtil";
	// 数据库信息
	private static final String DATABASE_NAME =CommonCache.appCachePath + "lanvelor.db";
	// wxbook
	private static final String CREATE_WXBOOK_TABLE_New = "Create  TABLE [%s] ("
																	+ "[id] integer NOT NULL,"
																	+ "[openid] varchar(32),"
																	+ "[bookid] float,"
																	+ "[t1] varchar(100),"
																	+ "[t2] varchar(100),"
																	+ "[mark] varchar(100),"
																	+ "[FromSource] int,"
																	+ "[uid] int,"
																	+ "[title] varchar(500),"
																	+ "[pindex] varchar(100),"
																	+ "[ptime] varchar(100),"
																	+ "[P1] varchar(100),"
																	+ "[p2] varchar(100),"
																	+ "[p3] varchar(100),"
																	+ "[p4] varchar(100),"
																	+ "[dtime] varchar(100),"
																	+ "[stype] varchar(100),"
																	+ "[publishing] varchar(100),"
																	+ "[state] varchar(100),"
																	+ "[orderindex] double  DEFAULT 0,"
																	+ "[sgroup] varchar(100),"
																	+ "[isdownload] int,"
																	+ "[author] varchar(100),"
																	
																	+ "[epctype] int DEFAULT 0,"//epc加密类型                                                  
																	+ "[epath] varchar(500),"//文件路径                  
																	+ "[ipath] varchar(500),"//封面路径                                               
																	+ "PRIMARY KEY ([id])"
																	+ ");";
	
	/**
	 * wxbook layout used only by the version 1 step: columns end at p4, and the fixed temporary
	 * table is renamed to wxbook once the rows are copied.
	 */
	private static final String  UpdateWXBOOK_2="Create  TABLE [Temp_wxbook20150925170511] ("
			+ "[id] integer NOT NULL,"
			+ "[openid] varchar(32),"
			+ "[bookid] float,"
			+ "[t1] varchar(100),"
			+ "[t2] varchar(100),"
			+ "[mark] varchar(100),"
			+ "[fromSource] int,"
			+ "[uid] int,"
			+ "[title] varchar(500),"
			+ "[pindex] varchar(100),"
			+ "[ptime] varchar(100),"
			+ "[P1] varchar(100),"
			+ "[p2] varchar(100),"
			+ "[p3] varchar(100),"
			+ "[p4] varchar(100),"
			+ "PRIMARY KEY ([id])"
			+ ");";
	
	/**
	 * wxbook layout used by the version 4 step. It adds dtime through author, but declares
	 * orderindex as int, while the current template declares it double.
	 */
	private static final String UpdateWXBOOK_3="Create  TABLE [Temp_wxbook20150925170512] ("
			+ "[id] integer NOT NULL,"
			+ "[openid] varchar(32),"
			+ "[bookid] float,"
			+ "[t1] varchar(100),"
			+ "[t2] varchar(100),"
			+ "[mark] varchar(100),"
			+ "[FromSource] int,"
			+ "[uid] int,"
			+ "[title] varchar(500),"
			+ "[pindex] varchar(100),"
			+ "[ptime] varchar(100),"
			+ "[P1] varchar(100),"
			+ "[p2] varchar(100),"
			+ "[p3] varchar(100),"
			+ "[p4] varchar(100),"
			+ "[dtime] varchar(100),"
			+ "[stype] varchar(100),"
			+ "[publishing] varchar(100),"
			+ "[state] varchar(100),"
			+ "[orderindex] int DEFAULT 0,"
			+ "[sgroup] varchar(100),"
			+ "[isdownload] int,"
			+ "[author] varchar(100),"
			+ "PRIMARY KEY ([id])"
			+ ");";
	
	
	
	// bk_nodes
	private static final String Create_bk_nodes = "Create  TABLE [bk_nodes] ("
																								+ "[_id] integer NOT NULL,"
																								+ "[bookid] varchar(100) NOT NULL,"
																								+ "[nodes] varchar(2000) NOT NULL,"
																								+ "[pageindex] int,"
																								+ "[createtime] varchar(100),"
																								+ "PRIMARY KEY ([_id])" + ");";
	
	/**
	 * bk_scaler is dropped and rebuilt by the version 13 step, so any rows it held are lost on
	 * that upgrade.
	 */
	private static final String Create_BK_SCALER  = "Create  TABLE [bk_scaler] ("
			+ "[_id] integer NOT NULL,"
			+ "[bid] varchar(100),"
			+ "[cutjson] varchar(100),"
			+ "[stype] int,"
			+ "[pindex] int,"
			+ "[scale] float(100),"
			+ "PRIMARY KEY ([_id])" + ");";
	// bk_download
	private static final String CREATE_DOWNLOAD = "Create  TABLE [bk_download] ("
																									+ "[_id] integer NOT NULL,"
																									+ "[bid] varchar(100),"
																									+ "[title] varchar(500),"
																									+ "[scount] int,"
																									+ "[ssize] float,"
																									+ "[dtime] varchar(100),"
																									+ "[dcount] int,"
																									+ "[timeunix] varchar(100),"
																									+ "PRIMARY KEY ([_id])" + ");";

	// bk_bookupdate
	private static final String CREATE_BOOKUPDATE = "Create  TABLE [bk_bookupdate] ("
																											+ "[_id] integer NOT NULL,"
																											+ "[bid] varchar(50),"
																											+ "[endtime] varchar(100),"
																											+ "[state] varchar(100),"
																											+ "[canreadpages] varchar(100),"
																											+ "[p1] varchar(100),"
																											+ "[p2] varchar(100),"
																											+ "[p3] varchar(100),"
																											+ "[p4] varchar(100),"
																											+ "[p5] varchar(100),"
																											+ "PRIMARY KEY ([_id])" + ");";
	
	/**
	 * The %s takes the table name, so one definition makes both the real bk_group and the
	 * temporary copy used by the version 8 step.
	 */
	private static final String  CREATE_GROUP="Create  TABLE [%s] ("
																			+"[_id] integer NOT NULL,"
																			+"[title] varchar(100),"
																			+"[stype] varchar(100),"
																			+"[shelfid] varchar(100),"
																			+"[orderindex] double ,"
																			+"[p1] varchar(100),"
																			+"[p2] varchar(100),"
																			+"[p3] varchar(100),"
																			+"[p4] varchar(100),"
																			+"[p5] varchar(100),"
																			+"PRIMARY KEY ([_id])" + ");";
	
	
	/**
	 * Inserting a second row with the same ba01 and bd04 pair breaks UK_BID_2, so Create() returns
	 * -1 for it.
	 */
	private static final String CREATE_BD01 = "Create  TABLE [bd01] ("
				+"[_id] integer NOT NULL,"
				+"[ba01] bigint,"
				+"[bd03] blob,"
				+"[bd04] bigint,"
				+"PRIMARY KEY ([_id]),"
				+"CONSTRAINT [UK_BID_2]  UNIQUE([ba01],[bd04]));";
	
	/**
	 * Same rule as bd01: the pair ba002 and ba007 must be unique, or the insert fails.
	 */
	private static final String CREATE_BA03 = "Create  TABLE [ba03] ("
			+ "[_id] integer NOT NULL,"
			+ "[ba002] bigint,"
			+ "[ba003] bigint,"
			+ "[ba004] varchar(1000),"
			+ "[ba005] int,"
			+ "[ba006] varchar(1000),"
			+ "[ba007] bigint,"
			+ "[ba008] varchar(500),"
			+ "[ba998] varchar(100),"
			+ "PRIMARY KEY ([_id]),"
			+ "CONSTRAINT [UK_BID_1]  UNIQUE([ba002],[ba007]));";
	
	private static final String CREATE_BD02 = "Create  TABLE [bd02] ("
			+"[_id] integer NOT NULL,"
			+"[bd02002] bigint,"
			+"[bd02003] bigint,"
			+"[bd02004] int,"
			+"[bd02005] text,"
			+"[bd02006] bigint,"
			+"[bd02007] int,"
			+"[bd02008] text,"
			+"[bd02009] integer,"
			+"PRIMARY KEY ([_id])"
			+");";
	
	/**
	 * Template filled with "bk_readRecord" both by onCreate and by the version 12 step.
	 */
	private static final String  CREATE_READRECORD="Create  TABLE [%s] ("
			+"[_id] integer NOT NULL,"
			+"[bid] varchar(50),"
			+"[pindex] int,"
			+"[btime] varchar(100),"
			+"[progressindex] varchar(3000),"
			+"[progress] varchar(100),"
			+"PRIMARY KEY ([_id])" + ");";
	
	private static final String  CREATE_LIB_epcdownload="Create  TABLE [lib_epcdownload] ("
	+"[_id] integer NOT NULL,"
	+"[bid] varchar(100),"
	+"[key] varchar(1000),"
	+"[DownloadTime] integer,"
	+"[Vipdate] integer,"
	+"PRIMARY KEY ([_id])" + ");";
	
	/**
	 * The only table with AUTOINCREMENT, so its _id values are never reused after deletes; flg is
	 * 1 unless an insert sets it.
	 */
	private static final String CREATE_TABLE_BJSQ = "Create  TABLE [bk_bookbj] ("
			+"[_id] integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+"[bid] bigint NOT NULL,"
			+"[uid] bigint,"
			+"[pnum] int NOT NULL,"
			+"[type] int NOT NULL,"
			+"[content] text,"
			+"[t1] bigint,"
			+"[flg] int DEFAULT 1,"
			+"[sid] bigint"
			+");";
	
	
	
	// 数据库版本
	private static final int DATABASE_VERSION =16;

	
	/**
	 * Kept so that each open() can build a new helper from it.
	 */
	private final Context mCtx;
	// 帮助类
	private DatabaseHelper mDbHelper;

	/**
	 * 数据库帮助类
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file and calls
		 * onCreate when there is no database, or onUpgrade when the stored version is lower.
		 */
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Builds the current schema in one pass with no error handling, so any failing statement
		 * makes open() throw. Every table that onUpgrade adds must also be created here, or fresh
		 * installs will lack it.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			 db.execSQL(String.format(CREATE_WXBOOK_TABLE_New,"wxbook"));
			 db.execSQL(Create_bk_nodes);
			 db.execSQL(Create_BK_SCALER);
			 db.execSQL(CREATE_DOWNLOAD);
			 db.execSQL(CREATE_BOOKUPDATE);
			 db.execSQL(String.format(CREATE_GROUP, "bk_group"));
			 db.execSQL(CREATE_BD01);
			 db.execSQL(CREATE_BA03);
			
			 db.execSQL(CREATE_BD02);
			 db.execSQL(String.format(CREATE_READRECORD, "bk_readRecord"));
			 db.execSQL(CREATE_LIB_epcdownload);
			 db.execSQL(CREATE_TABLE_BJSQ);
		}

		/**
		 * Each step is guarded by oldVersion<=N rather than equality, so an old file runs every
		 * later step in order; a file at version 5, for example, runs the blocks for 5 through 15.
		 * The steps for 1, 2, 3, 4 and 7 catch and drop their exceptions, while an error in any
		 * other step propagates out of open(). newVersion is only logged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
				// Rebuilds wxbook by creating the new table, copying the rows, dropping the old
				// table and renaming the new one. Only the columns up to title are copied, so
				// pindex through p4 start out null.
				if(oldVersion==1){
					try {
						db.execSQL(Create_bk_nodes);
							db.execSQL(Create_BK_SCALER);
							 db.execSQL(UpdateWXBOOK_2);
							db.execSQL("Insert Into [Temp_wxbook20150925170511] ([id],[openid],[bookid],[t1],[t2],[mark],[fromSource],[uid],[title]) Select[id],[openid],[bookid],[t1],[t2],[mark],[fromSource],[uid],[title]  from [wxbook];");
							 db.execSQL("Drop Table [wxbook];");
					        db.execSQL("Alter Table [Temp_wxbook20150925170511] Rename To [wxbook];");
					} catch (Exception e) {
					}
				}
				
				// A failure here, such as bk_download already existing, is ignored silently.
				if(oldVersion<=2){
					try {
						 db.execSQL(CREATE_DOWNLOAD);
					} catch (Exception e) {
					}
				}
				if(oldVersion<=3){
					try {
						// Clears all download records. An error is ignored.
						db.execSQL("delete from bk_download;");
					} catch (Exception e) {
					}
				}
				if(oldVersion<=4){
					try {
						// orderindex is not in the copy list, so it takes its DEFAULT 0 and is
						// then reset by the version 5 step.
						db.execSQL(UpdateWXBOOK_3);
						// dtime is filled with 0 for every copied row. pindex, ptime and P1 to p4
						// are carried over, and the new columns start out null.
						db.execSQL("Insert Into [Temp_wxbook20150925170512] ([id],[openid],[bookid],[t1],[t2],[mark],[fromSource],[uid],[title],[pindex],[ptime],[P1],[p2],[p3],[p4],[dtime]) Select[id],[openid],[bookid],[t1],[t2],[mark],[fromSource],[uid],[title],[pindex],[ptime],[P1],[p2],[p3],[p4],0  from [wxbook];");
						 db.execSQL("Drop Table [wxbook];");
				        db.execSQL("Alter Table [Temp_wxbook20150925170512] Rename To [wxbook];");
				        
				        Log.d("sqlListHepler","SSS");
				        // Download records are cleared again after the rebuild. This line is
				        // skipped if anything above it in the try failed.
				        db.execSQL("delete from bk_download;");
					} catch (Exception e) {
						   Log.d("sqlListHepler", e.getMessage());
					}
				}
				
				if(oldVersion<=5){
					db.execSQL(CREATE_BOOKUPDATE);
					 // Gives each book its own id as its sort key; the row with id 7 gets
					 // orderindex 7.
					 db.execSQL("update wxbook set orderindex=id;");
				}
				
					if(oldVersion<=6){
					db.execSQL(String.format(CREATE_GROUP, "bk_group"));
				}
				
				if(oldVersion<=7){
					
					 
					
					 try {
						 // Moves wxbook to the current template, with epctype set to the literal 0
						 // for every row; epath and ipath start out null.
						 db.execSQL(String.format(CREATE_WXBOOK_TABLE_New,"Temp_wxbook20151127175609"));
						 db.execSQL("Insert Into [Temp_wxbook20151127175609] ([id],[openid],[bookid],[t1],[t2],[mark],[fromSource],[uid],[title],[pindex],[ptime],[P1],[p2],[p3],[p4],[dtime],[stype],[publishing],[state],[orderindex],[sgroup],[isdownload],[author],[epctype]) Select[id],[openid],[bookid],[t1],[t2],[mark],[fromSource],[uid],[title],[pindex],[ptime],[P1],[p2],[p3],[p4],[dtime],[stype],[publishing],[state],[orderindex],[sgroup],[isdownload],[author],0  from [wxbook];");
					      db.execSQL("Drop Table [wxbook];");
					      db.execSQL("Alter Table [Temp_wxbook20151127175609] Rename To [wxbook];");
					      Log.d("sqlListHepler","update databse  ok");
					} catch (Exception e) {
						   Log.d("sqlListHepler", e.getMessage());
					}
				}
				
				// Creates bd01 and ba03 and rebuilds wxbook and bk_group on the current templates.
				// It then recomputes every sort key. Nothing here is caught.
				if(oldVersion<=8){
					db.execSQL(CREATE_BD01);
					 db.execSQL(CREATE_BA03);
					 
					 
					 db.execSQL(String.format(CREATE_WXBOOK_TABLE_New,"Temp_wxbook201511271749"));
					 db.execSQL("Insert Into [Temp_wxbook201511271749] ([id],[openid],[bookid],[t1],[t2],[mark],[fromSource],[uid],[title],[pindex],[ptime],[P1],[p2],[p3],[p4],[dtime],[stype],[publishing],[state],[orderindex],[sgroup],[isdownload],[author],[epctype]) Select[id],[openid],[bookid],[t1],[t2],[mark],[fromSource],[uid],[title],[pindex],[ptime],[P1],[p2],[p3],[p4],[dtime],[stype],[publishing],[state],[orderindex],[sgroup],[isdownload],[author],[epctype]  from [wxbook];");
				      db.execSQL("Drop Table [wxbook];");
				      db.execSQL("Alter Table [Temp_wxbook201511271749] Rename To [wxbook];");
				      Log.d("sqlListHepler","update databse  ok");
				      
				      db.execSQL(String.format(CREATE_GROUP, "Temp_bk_group20151216130519"));
				      String sql="Insert Into [Temp_bk_group20151216130519] ([_id],[title],[stype],[shelfid],[orderindex],[p1],[p2],[p3],[p4],[p5]) Select[_id],[title],[stype],[shelfid],[orderindex],[p1],[p2],[p3],[p4],[p5]  from [bk_group];";
				      db.execSQL(sql);
				      sql="Drop Table [bk_group];";
				      db.execSQL(sql);
				        sql="Alter Table [Temp_bk_group20151216130519] Rename To [bk_group];";
				        db.execSQL(sql);
				        
				        // t1 is text, so SQLite converts it to a number for the arithmetic, and
				        // text that is not numeric counts as 0. With t1 '2' and id 5 the key is
				        // 2*1000+5*1000 = 7000. Rows whose state is NULL match neither this
				        // statement nor the next, so they keep their old key.
				        db.execSQL("update wxbook set orderIndex=t1*1000+id*1000 where state<>'3'");
				        // Books in state '3' get a key larger than any key from the line above, so
				        // they sort after the others in ascending order.
				        db.execSQL("update wxbook set orderIndex=9999999999999.0 where state='3'");
				        
				        // Spreads the group keys far apart; the group with _id 3 gets
				        // 300000000000.
				        db.execSQL("update bk_group set orderIndex=_id*100000000000");
				}
				if(oldVersion<=9){
					// For a file that was exactly at version 9, dropping bd01 and ba03 discards
					// their rows. For older files, these tables were just created by the version 8
					// step and are empty.
					db.execSQL("Drop Table [bd01];");
					db.execSQL("Drop Table [ba03];");
					 db.execSQL(CREATE_BD01);
					 db.execSQL(CREATE_BA03);
					
				}
				if(oldVersion<=10){
					 db.execSQL(CREATE_BD02);
				}
				if(oldVersion<=11){
					   // Reuses the temporary name from the version 8 step. The name is free again
					   // because that step's rename removed it.
					   db.execSQL(String.format(CREATE_WXBOOK_TABLE_New,"Temp_wxbook201511271749"));
						 db.execSQL("Insert Into [Temp_wxbook201511271749] ([id],[openid],[bookid],[t1],[t2],[mark],[fromSource],[uid],[title],[pindex],[ptime],[P1],[p2],[p3],[p4],[dtime],[stype],[publishing],[state],[orderindex],[sgroup],[isdownload],[author],[epctype]) Select [id],[openid],[bookid],[t1],[t2],[mark],[fromSource],[uid],[title],[pindex],[ptime],[P1],[p2],[p3],[p4],[dtime],[stype],[publishing],[state],[orderindex],[sgroup],[isdownload],[author],[epctype] from [wxbook];");
					      db.execSQL("Drop Table [wxbook];");
					      db.execSQL("Alter Table [Temp_wxbook201511271749] Rename To [wxbook];");
					      Log.d("sqlListHepler","update databse  ok");
					      
					  
				}
				if(oldVersion<=12){
					db.execSQL(String.format(CREATE_READRECORD, "bk_readRecord"));
				}
				if(oldVersion<=13){
					// Fails, and aborts the upgrade, if bk_scaler does not exist. The version 1
					// step creates it only inside a try that ignores errors.
					db.execSQL("drop table bk_scaler");
					db.execSQL(Create_BK_SCALER);
				}
				if(oldVersion<=14){
					 db.execSQL(CREATE_LIB_epcdownload);
				}
				if(oldVersion<=15){
					db.execSQL(CREATE_TABLE_BJSQ);
					
					// Sets p1 and p2 on every group row. These columns are varchar, which gives
					// them text affinity, so SQLite stores the numbers as the text '0' and '1'.
					db.execSQL("update bk_group set p1=0,p2=1");
			}
			
			
		}
	}

	/**
	 * Does not open the database; open() must be called first.
	 */
	public SqliteUtil(Context ctx) {
		mCtx = ctx;
	}

	public SqliteUtil open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		// The first call on an old or missing file runs onCreate or onUpgrade before it returns.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// After this, mDb is null, so any data method called before the next open() throws
		// NullPointerException.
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
	 * Null until open() and again after close().
	 */
	private SQLiteDatabase mDb;

	public long Create(Imodeldb model) {
		// Returns the new row id, or -1 when the insert fails, for example on a unique-key
		// conflict in bd01 or ba03.
		return mDb.insert(model.GetTableName(), null, model.GetValues());
	}

	/**
	 * 查询
	 */
	public Cursor Query(String talbename, String[] fiedls, String strwhere) throws SQLException {
		// distinct is true, so identical result rows are merged. strwhere is passed with no bound
		// arguments, so its values must be written into the text itself. The cursor is already on
		// the first row, so a loop that starts with moveToNext() skips that row.
		Cursor mCursor = mDb.query(true, talbename, fiedls, strwhere, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();

		}
		return mCursor;
	}

	public Cursor rawQuery(String sql, String[] where) throws SQLException {
		// The values in where are bound, in order, to the ? placeholders in sql. The cursor is
		// returned already on its first row.
		Cursor mCursor = mDb.rawQuery(sql, where);
		if (mCursor != null) {
			mCursor.moveToFirst();

		}
		return mCursor;
	}

	public Cursor Query(String talbename, String[] fiedls, String strwhere, String orderBy) throws SQLException {
		// orderBy is the text after ORDER BY, for example "orderindex desc".
		Cursor mCursor = mDb.query(true, talbename, fiedls, strwhere, null, null, null, orderBy, null);
		if (mCursor != null) {
			mCursor.moveToFirst();

		}
		return mCursor;
	}
	
	public Cursor Query(String talbename, String[] fiedls, String strwhere, String orderBy,String limit) throws SQLException {
		// limit is the text after LIMIT, for example "10", or "20,10" to skip 20 rows and take 10.
		Cursor mCursor = mDb.query(true, talbename, fiedls, strwhere, null, null, null, orderBy, limit);
		if (mCursor != null) {
			mCursor.moveToFirst();

		}
		return mCursor;
	}

	/**
	 * Opens and closes its own connection, so it works without an open instance. strWhere is
	 * appended after "where 1=1 ", so it must be empty or start with "and"; the table name wxbook
	 * with " and state='3'" counts the books in state '3'.
	 */
	public static int QueryCount(Context cxt, String talbename, String strWhere) {
		int count = 0;
		SqliteUtil db = new SqliteUtil(cxt);
		db.open();
		Cursor cy = db.mDb.rawQuery("select count(*) from " + talbename + " where 1=1 " + strWhere, null);
		if (cy.moveToFirst()) {
			count = cy.getInt(0);
		}
		cy.close();
		db.close();
		return count;

	}

	/**
	 * fun is the select expression, such as "max(orderindex)". The result is the first column of
	 * the first row as a string, or null when no row comes back or the value is NULL, as max()
	 * returns on an empty table.
	 */
	public static String Query(Context cxt, String fun, String talbename, String strWhere) {
		String count = null;
		SqliteUtil db = new SqliteUtil(cxt);
		db.open();
		Cursor cy = db.mDb.rawQuery("select " + fun + " from " + talbename + " where 1=1 " + strWhere, null);
		if (cy.moveToFirst()) {
			count = cy.getString(0);
		}
		cy.close();
		db.close();
		return count;

	}
	
	
	
	
	
	/**
	 * Returns nothing. A statement that fails throws SQLException to the caller.
	 */
	public void ExecSQL(String sql){
		 mDb.execSQL(sql);
	}

	public int Update(Imodeldb model, ContentValues cv, String strWhere, String[] strWhereValues) {
		// The model only supplies the table name, and the new values come from cv. Returns the
		// number of rows changed, which is 0 when strWhere matches nothing.
		return mDb.update(model.GetTableName(), cv, strWhere, strWhereValues);
	}
}
