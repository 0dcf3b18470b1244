/*
 * Stores saved articles and videos in one table, marking each row with type 1 for articles or 2
 * for videos. save copies an IndexBase into a row, findArticleList and findVideoList read the rows
 * of one type back, and isCollection and deleteCollection match on the article id column. Creating
 * and dropping the table use the database handed in by the open helper's lifecycle, while reads
 * and writes go through the shared helper.
 */
package com.jalnorix.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorix.app.entity.IndexBase;

import java.util.ArrayList;
import java.util.List;

public class CollectionHelper extends DataBaseHelper {

	public static final String TABLE_NAME = "collection_table";
	
	/**
	 * getColumns leaves out _id; createTable in the base class adds it as the primary key and
	 * declares every listed column TEXT.
	 */
	public static class CollectionColumns extends DataBaseColumns{
		public static String Column_id = "cid";//文章id
		public static String Column_looks = "looks";
		public static String Column_pdate = "pdate";
		public static String Column_picture = "picture";
		public static String Column_title = "title";
		public static String Column_name = "name";
		public static String Column_summary = "summary";
		public static String Column_vtime = "vtime";
		public static String Column_type = "type";
		
		public static String[] getColumns() {
			return new String[] {
					CollectionColumns.Column_id, 
					CollectionColumns.Column_looks, 
					CollectionColumns.Column_pdate,
					CollectionColumns.Column_picture,
					CollectionColumns.Column_title,
					CollectionColumns.Column_name,
					CollectionColumns.Column_summary,
					CollectionColumns.Column_vtime,
					CollectionColumns.Column_type,
					};
		}
	}
	
	public CollectionHelper(Context context) {
		super(context);
	}
	
	public void create(SQLiteDatabase db){
		super.createTable(db, TABLE_NAME, CollectionColumns.getColumns());
	}
	
	public void drop(SQLiteDatabase db){
		super.drop(db, TABLE_NAME);
	}
	
	/**
	 * A row saved with a type other than 1 or 2 is never returned by either list method; save does
	 * no lookup first, so saving the same id twice stores two rows.
	 */
	public void save(IndexBase art, int type){
		ContentValues cv = new ContentValues();
		cv.put(CollectionColumns.Column_id , art.id);
		cv.put(CollectionColumns.Column_looks , art.looks);
		cv.put(CollectionColumns.Column_pdate , art.pdate);
		cv.put(CollectionColumns.Column_picture , art.picture);
		cv.put(CollectionColumns.Column_title , art.title);
		cv.put(CollectionColumns.Column_name , art.name);
		cv.put(CollectionColumns.Column_summary , art.summary);
		cv.put(CollectionColumns.Column_vtime , art.vtime);
		cv.put(CollectionColumns.Column_type , type);
		super.save(TABLE_NAME, cv);
	}
	
	public void deleteCollection(int id){
		// Removes every row whose cid equals id, whatever its type, so any duplicates saved
		// earlier all go.
		super.delete(TABLE_NAME,  CollectionColumns.Column_id+"=?", id + "");
	}
	
	public List<IndexBase> findArticleList(){
		return findList(1);
	}
	
	public List<IndexBase> findVideoList(){
		return findList(2);
	}
	private List<IndexBase> findList( int type){
		List<IndexBase> list = new ArrayList<IndexBase>();
		// For example, type 2 yields select * from collection_table where type = 2.
		String sql = "select * from " + TABLE_NAME + " where " + CollectionColumns.Column_type + " = " + type ;
		Cursor cursor = getRDatabase().rawQuery(sql, null);
		// An empty result skips the loop and returns an empty list; the type column is not copied
		// back into IndexBase.
		while (cursor.moveToNext()) {
			IndexBase base= new IndexBase();
			base.id = cursor.getInt(cursor.getColumnIndex(CollectionColumns.Column_id));
			base.looks = cursor.getInt(cursor.getColumnIndex(CollectionColumns.Column_looks));
			base.pdate = cursor.getLong(cursor.getColumnIndex(CollectionColumns.Column_pdate));
			base.picture = cursor.getString(cursor.getColumnIndex(CollectionColumns.Column_picture));
			base.summary = cursor.getString(cursor.getColumnIndex(CollectionColumns.Column_summary));
			base.title = cursor.getString(cursor.getColumnIndex(CollectionColumns.Column_title));
			base.name = cursor.getString(cursor.getColumnIndex(CollectionColumns.Column_name));
			base.vtime = cursor.getLong(cursor.getColumnIndex(CollectionColumns.Column_vtime));
			list.add(base);
		}
		cursor.close();
		return list;
	}

	/**文章是否收藏 */
	public boolean isCollection(int id){
		boolean isCollection = false;
		// Matches on cid only, so a row of either type counts.
		String sql = "select * from " + TABLE_NAME + " where " + CollectionColumns.Column_id + " = " + id;
		Cursor cursor = getRDatabase().rawQuery(sql, null);
		// One matching row is enough; the cursor is closed either way before returning.
		if(cursor.moveToNext()){
			isCollection = true;
		}
		cursor.close();
		
		return isCollection;
	}
	

	
}
