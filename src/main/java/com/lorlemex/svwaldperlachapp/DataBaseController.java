/*
 * Stores club info entries and events in a local SQLite database and reads them back as lists. The
 * constructor opens the database file directly through the context and creates both tables. Every
 * later query and insert then works on the shared svwDB handle, not on the helper's own
 * connection. Each insert method fills its table inside one transaction, and the getters return
 * rows in ascending id order. close and open act only on svwDB.
 */
package com.lorlemex.svwaldperlachapp;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataBaseController extends SQLiteOpenHelper {
	
	/**
	 * Same file name as SvwDataBaseHelper, so both classes work on one database file.
	 */
	static final String SVW_DB_NAME = "SVW_DATA";
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Set by open and used by every query and insert; it is null until open has run.
	 */
	SQLiteDatabase svwDB = null;
	Context context;

	public DataBaseController(Context _context) {
		super(_context, SVW_DB_NAME, null, DATABASE_VERSION);
		context = _context;
		// open must run first, because createTables and all later queries use svwDB, which is null
		// before this call.
		open();
		createTables();
	}

	/**
	 * Invoked by SQLiteOpenHelper when its own connection finds a new database; the direct svwDB
	 * handle relies on createTables instead.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		SvwInfoTable.onCreate(db);
		SvwEventsTable.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		SvwEventsTable.onUpgrade(db, oldVersion, newVersion);
		SvwInfoTable.onUpgrade(db, oldVersion, newVersion);
	}
	
	public void createTables() {
		SvwInfoTable.onCreate(svwDB);
		SvwEventsTable.onCreate(svwDB);
	}
	
	public ArrayList<SvwEvent> getEvents() {
		ArrayList<SvwEvent> result = new ArrayList<SvwEvent>();
	    // Rows come back ordered by id ascending. On an empty table the cursor is already past the
	    // end after moveToFirst, so an empty list is returned.
	    Cursor c = svwDB.rawQuery("SELECT * FROM svw_events ORDER BY id ASC;", null);
	    c.moveToFirst();
	    while(!c.isAfterLast()) {
	    	// Columns are looked up by name, so the order of the SvwEvent constructor arguments,
	    	// not the table's column order, decides which value goes where.
	    	SvwEvent event = new SvwEvent(c.getString(c.getColumnIndex("title")),
	    			c.getString(c.getColumnIndex("location")),
	    			c.getString(c.getColumnIndex("details")),
	    			c.getString(c.getColumnIndex("time")),
	    			c.getString(c.getColumnIndex("type")),
	    			c.getString(c.getColumnIndex("endTime")));
	    	result.add(event);
	    	c.moveToNext();
	    }
	    c.close();
	    return result;
	}
	
	public ArrayList<SvwInfoItem> getInfos() {
		ArrayList<SvwInfoItem> result = new ArrayList<SvwInfoItem>();
		// Same reading pattern as getEvents, with twelve text columns per row passed to
		// SvwInfoItem.
		Cursor c = svwDB.rawQuery("SELECT * FROM svw_infos ORDER BY id ASC;", null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			SvwInfoItem info = new SvwInfoItem(c.getString(c.getColumnIndex("name")),
					c.getString(c.getColumnIndex("coach")),
					c.getString(c.getColumnIndex("cocoach")),
					c.getString(c.getColumnIndex("cocoach2")),
					c.getString(c.getColumnIndex("phone")),
					c.getString(c.getColumnIndex("phone2")),
					c.getString(c.getColumnIndex("phone3")),
					c.getString(c.getColumnIndex("email")),
					c.getString(c.getColumnIndex("email2")),
					c.getString(c.getColumnIndex("email3")),
					c.getString(c.getColumnIndex("training")),
					c.getString(c.getColumnIndex("link")));
			result.add(info);
			c.moveToNext();
		}
		c.close();
		return result;
	}
	
	public void insertInfos(ArrayList<SvwInfoItem> infos) {
		// Runs the info table's upgrade routine with the current version as both old and new
		// before any insert, so the rows that follow land in the table as that routine leaves it.
		SvwInfoTable.onUpgrade(svwDB, DATABASE_VERSION, DATABASE_VERSION);
	    DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(svwDB, "svw_infos");
	    // Column indices are resolved once, before the loop, and reused for every row.
	    final int name_c = ih.getColumnIndex("name");
	    final int coach_c = ih.getColumnIndex("coach");
	    final int cocoach_c = ih.getColumnIndex("cocoach");
	    final int cocoach2_c = ih.getColumnIndex("cocoach2");
	    final int phone_c = ih.getColumnIndex("phone");
	    final int phone2_c = ih.getColumnIndex("phone2");
	    final int phone3_c = ih.getColumnIndex("phone3");
	    final int mail_c = ih.getColumnIndex("email");
	    final int mail2_c = ih.getColumnIndex("email2");
	    final int mail3_c = ih.getColumnIndex("email3");
	    final int training_c = ih.getColumnIndex("training");
	    final int link_c = ih.getColumnIndex("link");
	    // One transaction covers all rows. setTransactionSuccessful is reached only after every
	    // execute, so a failure on any row makes endTransaction roll back the whole batch.
	    svwDB.beginTransaction();
	    try {
	    	for (int i =  0; i < infos.size(); i++) {
	    		SvwInfoItem info = infos.get(i);
	    		// prepareForInsert starts a fresh row, so no value bound for the previous item
	    		// carries over.
	    		ih.prepareForInsert();
	    		ih.bind(name_c, info.getName());
	    		ih.bind(coach_c, info.getCoach());
	    		ih.bind(cocoach_c, info.getCocoach());
	    		ih.bind(cocoach2_c, info.getCocoach2());
	    		ih.bind(phone_c, info.getPhone());
	    		ih.bind(phone2_c, info.getPhone2());
	    		ih.bind(phone3_c, info.getPhone3());
	    		ih.bind(mail_c, info.getEmail());
	    		ih.bind(mail2_c, info.getEmail2());
	    		ih.bind(mail3_c, info.getEmail3());
	    		ih.bind(training_c, info.getTraining());
	    		ih.bind(link_c, info.getLink());
	    		ih.execute();
	    	}
	    	svwDB.setTransactionSuccessful();
	    } finally {
	    	svwDB.endTransaction();
	    	ih.close();
	    }
	}
	
	public void insertEvents(ArrayList<SvwEvent> events) {
		// Same order as insertInfos, for the events table: run the table's upgrade routine, then
		// insert.
		SvwEventsTable.onUpgrade(svwDB, DATABASE_VERSION, DATABASE_VERSION);
	    DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(svwDB, "svw_events");
	    final int title_c = ih.getColumnIndex("title");
	    final int location_c = ih.getColumnIndex("location");
	    final int details_c = ih.getColumnIndex("details");
	    final int time_c = ih.getColumnIndex("time");
	    final int type_c = ih.getColumnIndex("type");
	    final int endTime_c = ih.getColumnIndex("endTime");
	    try {
	    	// The transaction begins inside try, so the finally block ends it and closes the
	    	// helper even when a bind or execute throws.
	    	svwDB.beginTransaction();
		    for (int i = 0; i < events.size(); i++) {
		    	ih.prepareForInsert();
		    	ih.bind(title_c, events.get(i).getTitle());
		    	ih.bind(location_c, events.get(i).getLocation());
		    	ih.bind(details_c, events.get(i).getDetails());
		    	ih.bind(time_c, events.get(i).getTime());
		    	ih.bind(type_c, events.get(i).getType());
		    	ih.bind(endTime_c, events.get(i).getEndTime());
		    	ih.execute();
		    }
		    svwDB.setTransactionSuccessful();
	    } finally {
	    	svwDB.endTransaction();
	    	ih.close();
	    }
	}
	
	/**
	 * Closes only the svwDB handle; call open again before any further query.
	 */
	public void close() {
		svwDB.close();
	}
	
	public void open() {
		// Opens or creates the file in app-private mode and replaces the handle that all other
		// methods use.
		svwDB = context.openOrCreateDatabase(SVW_DB_NAME, Context.MODE_PRIVATE, null);
	}

}
