/*
 * Defines the local table that stores club events, plus the two hooks that build it. onCreate runs
 * a create statement that does nothing if the table already exists. onUpgrade drops the table and
 * creates it again, so any version change discards every stored event instead of migrating rows.
 */
package com.lorlemex.svwaldperlachapp;

import android.database.sqlite.SQLiteDatabase;

public class SvwEventsTable {
	
	public static final String TABLE_EVENTS = "svw_events";

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_LOCATION = "location";
	public static final String COLUMN_DETAILS = "details";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_ENDTIME = "endTime";
	
	/**
	 * Every column except id is text, including the two time columns; SQLite assigns id on insert
	 * when it is left out.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS svw_events (id integer primary key AUTOINCREMENT, title varchar(100), location varchar(200), details varchar(500), time varchar(75), type varchar (50), endTime varchar(75));";
	
	
	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
		onCreate(db);
	}
	
	
}
