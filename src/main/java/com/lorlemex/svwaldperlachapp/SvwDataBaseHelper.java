/*
 * SQLite helper for the same SVW_DATA file and version as DataBaseController; it creates the info
 * and events tables when it creates the database.
 */
package com.lorlemex.svwaldperlachapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SvwDataBaseHelper extends SQLiteOpenHelper {
	
	static final String SVW_DB_NAME = "SVW_DATA";
	private static final int DATABASE_VERSION = 1;

	public SvwDataBaseHelper(Context context) {
		super(context, SVW_DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		SvwInfoTable.onCreate(database);
		SvwEventsTable.onCreate(database);
	}

	/**
	 * Left empty, so a raised DATABASE_VERSION keeps the existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	

}
