/*
 * Owns the SQLite database video.db with three tables of the same shape, for downloads, recent
 * playback and search history. Each data method takes an int table code from Constants and picks
 * the table with an if-else chain. Every call opens the database through getWritableDatabase or
 * getReadableDatabase; insert closes it afterwards, while query returns an open Cursor that the
 * caller must close.
 */
package com.brameria.alliance.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brameria.alliance.constant.Constants;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "video.db";
	/**
	 * Raising VERSION only triggers onUpgrade, which logs and leaves the tables unchanged.
	 */
	private static final int VERSION = 1;


	private static final String DOWNLOAD_TABLE_NAME = "download";//下载
	private static final String CREATE_DOWNLOAD_TBL = "create table "
			+ DOWNLOAD_TABLE_NAME
			+ "(_id integer primary key autoincrement, content text,desc text)";
	private static final String PLAYER_TABLE_NAME = "player_records";//最近播放
	private static final String CREATE_PLAYER_TBL = "create table "
			+ PLAYER_TABLE_NAME
			+ "(_id integer primary key autoincrement, content text,desc text)";
	private static final String SEARCH_TABLE_NAME = "search";//搜索记录
	private static final String CREATE_SEARCH_TBL = "create table "
			+ SEARCH_TABLE_NAME
			+ "(_id integer primary key autoincrement, content text,desc text)";

	/**
	 * Set only in onCreate; close() acts on this handle alone and does not call the superclass
	 * close.
	 */
	private SQLiteDatabase db;

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
					int version) {
		super(context, name, factory, version);
	}

	public DBHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public DBHelper(Context context) {
		this(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		System.out.println("Create Database");
		db.execSQL(CREATE_DOWNLOAD_TBL);
		db.execSQL(CREATE_PLAYER_TBL);
		db.execSQL(CREATE_SEARCH_TBL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("update Database");
	}

	public void insert(ContentValues values, int type) {
		SQLiteDatabase db = getWritableDatabase();
		// An unknown code matches no branch, so nothing is inserted but the database is still
		// closed.
		if (type == Constants.TABLE_DOWNLOAD)
			db.insert(DOWNLOAD_TABLE_NAME, null, values);
		else if (type == Constants.TABLE_PLAYER)
			db.insert(PLAYER_TABLE_NAME, null, values);
		else if (type == Constants.TABLE_SEARCH)
			db.insert(SEARCH_TABLE_NAME, null, values);
		db.close();
	}

	public Cursor query(int type) {
		Cursor c;
		SQLiteDatabase db = getReadableDatabase();
		// Codes 1 and 2 pick download and player; any other value, not only 3, reads the search
		// table.
		if (type == Constants.TABLE_DOWNLOAD)
			c = db.query(DOWNLOAD_TABLE_NAME, null, null, null, null, null,
					null, null);
		else if (type == Constants.TABLE_PLAYER)
			c = db.query(PLAYER_TABLE_NAME, null, null, null, null, null, null,
					null);
		else
			c = db.query(SEARCH_TABLE_NAME, null, null, null, null, null, null,
					null);
		return c;
	}

	/**
	 * The id goes in as a string argument; e.g. delete(5, 2) removes row _id 5 from
	 * player_records, and unknown codes act on search.
	 */
	public void delete(int id, int type) {
		SQLiteDatabase db = getWritableDatabase();
		if (type == Constants.TABLE_DOWNLOAD)
			db.delete(DOWNLOAD_TABLE_NAME, "_id=?", new String[] { String
					.valueOf(id) });
		else if (type == Constants.TABLE_PLAYER)
			db.delete(PLAYER_TABLE_NAME, "_id=?", new String[] { String
					.valueOf(id) });
		else
			db.delete(SEARCH_TABLE_NAME, "_id=?", new String[] { String
					.valueOf(id) });
	}

	/**
	 * Here the fallback is the player table: codes 1 and 3 are checked, and anything else clears
	 * player_records.
	 */
	public void deleteAll(int type) {
		SQLiteDatabase db = getWritableDatabase();
		if (type == Constants.TABLE_DOWNLOAD)
			db.delete(DOWNLOAD_TABLE_NAME, null, null);
		else if (type == Constants.TABLE_SEARCH)
			db.delete(SEARCH_TABLE_NAME, null, null);
		else
			db.delete(PLAYER_TABLE_NAME, null, null);
	}

	/**
	 * whereClause and whereArgs pass through unchanged, so null for both updates every row of the
	 * chosen table.
	 */
	public void update(ContentValues values, String whereClause,
					   String[] whereArgs, int type) {
		SQLiteDatabase db = getWritableDatabase();
		if (type == Constants.TABLE_DOWNLOAD)
			db.update(DOWNLOAD_TABLE_NAME, values, whereClause, whereArgs);
		else if (type == Constants.TABLE_PLAYER)
			db.update(PLAYER_TABLE_NAME, values, whereClause, whereArgs);
		else
			db.update(SEARCH_TABLE_NAME, values, whereClause, whereArgs);
	}

	@Override
	public void close() {
		if (db != null)
			db.close();
	}
}
