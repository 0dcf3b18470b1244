/*
 * Wraps SQLiteOpenHelper for the app database file, building tables from column-name arrays and
 * offering insert, update, delete and query shortcuts addressed by table name. Every instance,
 * subclasses included, reads and writes through one lazily made shared helper built from
 * Chw_MyApplication.getInstance(), so all of them share the same database objects. onCreate builds
 * the collection table, and onUpgrade drops and rebuilds it. It also turns byte arrays into
 * bitmaps and drawables, and reads typed values from a cursor by column name.
 */
package com.jalnorix.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.jalnorix.app.Chw_MyApplication;

public class DataBaseHelper extends SQLiteOpenHelper {
	private static DataBaseHelper sInstance;

	public static final int FALSE = 0;
	public static final int TRUE = 1;
	
	/** 数据库名称 */
	public static final String DATABASE_NAME = "chw.db";
	/** 版本号 */
	public static final int DATABASE_VERSION = 1;
	protected Context context;
	
	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}
	
	public DataBaseHelper(Context context) {
		this(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/** 创建所有表 */
	private void createTable(SQLiteDatabase db) {
		new CollectionHelper(context).create(db);
	}
	
	/**删除所有表*/
	private void DropTable(SQLiteDatabase db) {
		new CollectionHelper(context).drop(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DATABASE_VERSION therefore erases every saved row before the empty table is
		// recreated.
		DropTable(db);
		createTable(db);
	}
	
	/**
	 * Lazily builds one helper; synchronized so two threads cannot each make their own.
	 */
	public static synchronized SQLiteOpenHelper instance() {
		if (sInstance == null) {
			sInstance = new DataBaseHelper(Chw_MyApplication.getInstance());
		}
		return sInstance;
	}

	public SQLiteDatabase getWDatabase() {
		// Goes through instance() rather than this, so a subclass object never opens its own
		// database.
		return instance().getWritableDatabase();
	}

	public SQLiteDatabase getRDatabase() {
		return instance().getReadableDatabase();
	}
	
	/** 创建数据表 */
	public void createTable(SQLiteDatabase db, String NAME,
			String[] COLUMNS) {
		StringBuffer sb = new StringBuffer("");
		sb.append("CREATE TABLE ");
		sb.append(NAME);
		sb.append(" (");
		sb.append(DataBaseColumns.id);
		sb.append(" INTEGER PRIMARY KEY");

		// A null COLUMNS yields only the _id column; for example, NAME "t" with {"a","b"} gives
		// CREATE TABLE t (_id INTEGER PRIMARY KEY, a TEXT, b TEXT);.
		for (int i = 0; COLUMNS != null && i < COLUMNS.length; i++) {
			sb.append(", ");
			sb.append(COLUMNS[i]);
			sb.append(" TEXT");
		}
		sb.append(");");
		db.execSQL(sb.toString());
	}

	public void drop(SQLiteDatabase db,String table_name){
		db.execSQL("DROP TABLE IF EXISTS "+table_name);
	}
	
	public void save(String table_name,ContentValues values){
		getWDatabase().insert(table_name, null, values);
	}
	
	public  Cursor query(String table_name,String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy){
		return getRDatabase().query(table_name, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	public Cursor rawQuery(String sql,String[] selectionArgs){
		return getRDatabase().rawQuery(sql, selectionArgs);
	}

	public void updata(String table_name,ContentValues values,String whereClause,String[] whereArgs){
		getWDatabase().update(table_name, values, whereClause, whereArgs);
	}
	public void updata(String table_name,ContentValues values,String whereClause,String whereArgs){
		// Wraps a single argument in a one-element array, for a whereClause with exactly one "?".
		updata(table_name, values, whereClause, new String[]{whereArgs});
	}

	public void delete(String table_name,String whereClause,String[] whereArgs){
		getWDatabase().delete(table_name, whereClause, whereArgs);
	}
	
	public void delete(String table_name,String whereClause,String whereArgs){
		delete(table_name, whereClause, new String[]{whereArgs});
	}

	public void deleteAll(String table_name){
		// Unlike drop, this keeps the table and removes only its rows.
		getWDatabase().execSQL("delete from "+table_name);//清空table_name表数据信息
	}

	
	
	
	public Cursor findTableAllColumns(String tablename) {
		return findTableAllColumns(tablename, null, null);
	}
	public Cursor findTableAllColumns(String tablename,String whereClause,String[] whereArgs ) {
		return findTableAllColumns(tablename, whereClause, whereArgs,null,false);
	}
	
	public Cursor findTableAllColumns(String tablename,String order,boolean sort) {
		return findTableAllColumns(tablename, null, null,order,sort);
	}
	
	public Cursor findTableAllColumns(String tablename,String whereClause,String[] whereArgs ,String order,boolean sort ) {
		StringBuffer sb = new StringBuffer("select * from " + tablename);
		// A null where or order string and an empty one are both treated as absent.
		if(whereClause != null && !whereClause.equals("")){
			sb.append(" where "+whereClause);
		}
		if(order != null && !order.equals("")){
			sb.append(" order by "+order);
			// sort true means ascending; for example, order "pdate" with sort false appends "
			// order by pdate desc".
			sb.append(sort?" asc":" desc");
		}
		return rawQuery(sb.toString(),whereArgs);
	}
	
	
	public Bitmap Bytes2Bimap(byte[] data){
		// An empty array returns null instead of being decoded; data itself must not be null.
		if(data.length != 0){
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return null;
	}
	
	public BitmapDrawable bitmap2Drawable(Bitmap bm){
		return new BitmapDrawable(context.getResources(),bm);
	}
	
	public BitmapDrawable getDrawableByByte(byte[] data){
		return bitmap2Drawable(Bytes2Bimap(data));
	}
	
	/**
	 * Each typed getter looks the column up by name on every call; a name missing from the result
	 * gives index -1.
	 */
	protected int getInt(Cursor cursor,String columnsName){
		return cursor.getInt(cursor.getColumnIndex(columnsName));
	}
	
	protected String getString(Cursor cursor,String columnsName){
		return cursor.getString(cursor.getColumnIndex(columnsName));
	}
	
	protected boolean getBoolean(Cursor cursor,String columnsName){
		// Only a stored 1 reads as true; 0, 2 or any other value gives false.
		return cursor.getInt(cursor.getColumnIndex(columnsName)) == TRUE;
	}
	
	protected long getLong(Cursor cursor,String columnsName){
		return cursor.getLong(cursor.getColumnIndex(columnsName));
	}
	
	protected float getFloat(Cursor cursor,String columnsName){
		return cursor.getFloat(cursor.getColumnIndex(columnsName));
	}
	
	protected double getDouble(Cursor cursor,String columnsName){
		return cursor.getDouble(cursor.getColumnIndex(columnsName));
	}
	
	protected byte[] getBlob(Cursor cursor,String columnsName){
		return cursor.getBlob(cursor.getColumnIndex(columnsName));
	}
	
	public static class DataBaseColumns {
		public static String id = "_id";
		
		public static String[] getColumns() {
			return new String[] { };
		}
	}

	public class TestCursor extends CursorWrapper {
		public TestCursor(Cursor cursor) {
			super(cursor);
		}

		private boolean mIsClosed = false;
		/**
		 * Created along with the wrapper, so its stack trace records where the cursor was wrapped,
		 * for the leak log.
		 */
		private Throwable mTrace = new Throwable(
				"Explicit termination method 'close()' not called");

		@Override
		public void close() {
			mIsClosed = true;
		}

		@Override
		public void finalize() throws Throwable {
			try {
				// Logs only when close() was never called before the object is finalized.
				if (!mIsClosed) {
					Log.e(TAG, "Cursor leaks", mTrace);
				}
			} finally {
				super.finalize();
			}
		}
		
		private static final String TAG="TestCursor";
	}

	

}
