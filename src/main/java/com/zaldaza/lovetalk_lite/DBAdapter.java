/*
 * open() builds the helper and keeps its database handle in db, which selectTable() queries
 * against the table given to the constructor, and close() releases that handle through the helper.
 * selectTable() therefore works only between open() and close().
 */
package com.zaldaza.lovetalk_lite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the bundled database lovetalk_lite.sqlite (copied by LoveTalk.moveDbFile) and queries one
 * table of it. createSql is run only when the database file is new.
 */
public class DBAdapter {
	private static final String DATABASE_NAME = "lovetalk_lite.sqlite";
	private static final int DATABASE_VERSION = 1;

	private final Context context;
	private final String createSql;
	private final String table;

	private DatabaseHelper helper;
	private SQLiteDatabase db;

	/**
	 * createSql is kept for the helper's onCreate, and table is the one name that every
	 * selectTable() call queries.
	 */
	public DBAdapter(Context context, String createSql, String table) {
		this.context = context;
		this.createSql = createSql;
		this.table = table;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(createSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DBAdapter open() {
		helper = new DatabaseHelper(context);
		// getWritableDatabase runs onCreate, and so createSql, only when the database still has
		// version 0; otherwise it opens the database as it is.
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	public Cursor selectTable(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
}
