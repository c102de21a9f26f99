/*
 * Opens the app's SQLite database "DB" at schema version 1 and creates its four tables when the
 * file is first made: placed items, the item types they point to, folders, and folder entries.
 * PanelItemManager and other callers open a fresh instance for each query.
 */
package com.calbevex.easytouch.evo.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager extends SQLiteOpenHelper{

	public DBManager(Context context) {
		super(context, "DB", null, 1);  
	}

	@Override  
	public void onCreate(SQLiteDatabase db) {   
		// An item row links to an item_type row through type_id. panel_id and position place it on
		// a panel. data1 to data4 are free text whose meaning depends on the type.
		db.execSQL("CREATE TABLE IF NOT EXISTS item (_id INTEGER PRIMARY KEY AUTOINCREMENT, panel_id INTEGER, type_id INTEGER, position INTEGER, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT);");  
		db.execSQL("CREATE TABLE IF NOT EXISTS item_type (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER);");
		db.execSQL("CREATE TABLE IF NOT EXISTS folder (_id INTEGER PRIMARY KEY AUTOINCREMENT, type_id INTEGER, name TEXT, drawable_name TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS folder_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id INTEGER, type INTEGER, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT);");
	}  

	/**
	 * Runs only when the version passed to the super constructor is higher than the stored one.
	 * The body makes no schema change.
	 */
	@Override  
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {   
	}  
}
