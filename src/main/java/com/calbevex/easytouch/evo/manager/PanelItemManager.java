/*
 * Stores and reads panel contents in the DBManager database. Types go in item_type and placed
 * items in item, where each item points at a type row through type_id and has a panel id, a
 * position and four text fields. initValuesIfNot seeds both tables once, guarded by a boolean flag
 * read and written through Config. Every method opens its own DBManager connection and closes it
 * before returning, so calls share no state. queryItems resolves each row's type with an extra
 * queryType call. The singleton holds no fields, and each method uses the Context it is passed.
 */
package com.calbevex.easytouch.evo.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calbevex.easytouch.evo.Config;
import com.calbevex.easytouch.evo.bean.Item;
import com.calbevex.easytouch.evo.bean.Panel;
import com.calbevex.easytouch.evo.bean.Type;

import java.util.ArrayList;

public class PanelItemManager {

	private static PanelItemManager instance;
	
	public static PanelItemManager getInstance(Context context){
		if(instance == null){
			instance = new PanelItemManager(context);
		}
		return instance;
	}
	
	/**
	 * Keeps nothing from the Context; each method takes its own.
	 */
	public PanelItemManager(Context context){
		
	}
	
	public void initValuesIfNot(Context context) {
		
		// The flag is written only after every insert below. A run stopped before that point
		// repeats the whole seeding on the next call, on top of rows already saved.
		boolean initValues = Config.getBoolean(context, "init_values", false);
		
		if(!initValues){
			
			// Each call inserts one row and returns its generated _id, which is used below as the
			// items' type_id. On a fresh table TYPE_BACK gets 1, TYPE_FAVOR 2, and so on in call
			// order.
			int backTypeId = saveItemType(context, Type.TYPE_BACK);
			
			int favorTypeId = saveItemType(context, Type.TYPE_FAVOR);
			int switchTypeId = saveItemType(context, Type.TYPE_SWITCH);
			int homeTypeId = saveItemType(context, Type.TYPE_HOME);
			int lockScreenTypeId = saveItemType(context, Type.TYPE_LOCK_SCREEN);
			int secondPanelTypeId = saveItemType(context, Type.TYPE_2ND_PANEL);
			
			int recycleMemoryTypeId = saveItemType(context, Type.TYPE_RECYCLE_MEMORY);
			int backKeyTypeId = saveItemType(context, Type.TYPE_BACK_KEY);
			int menuKeyTypeId = saveItemType(context, Type.TYPE_MENU_KEY);
			int screenshotTypeId = saveItemType(context, Type.TYPE_SCREEN_SHOT);
			int flashlightTypeId = saveItemType(context, Type.TYPE_FLASHLIGHT);
			int recentAppTypeId = saveItemType(context, Type.TYPE_RECENT_APP);
			int easytouchConfigTypeId = saveItemType(context, Type.TYPE_EASYTOUCH_CONFIG);

			int appShortcutTypeId = saveItemType(context, Type.TYPE_APP_SHORTCUT);
			
			int screenBrightnessTypeId = saveItemType(context, Type.TYPE_SCREEN);
			int wifiTypeId = saveItemType(context, Type.TYPE_WIFI);
			int networkTypeId = saveItemType(context, Type.TYPE_NETWORK);
			int bluetoothTypeId = saveItemType(context, Type.TYPE_BLUETOOTH);
			// registered as a type but not placed on any panel
			saveItemType(context, Type.TYPE_GPS);
			int airplaneModeTypeId = saveItemType(context, Type.TYPE_AIRPLANE_MODE);
			int autoRotationTypeId = saveItemType(context, Type.TYPE_AUTO_ROTATION);
			// registered as a type but not placed on any panel
			saveItemType(context, Type.TYPE_AUTO_SYNC);
			int volumeModeTypeId = saveItemType(context, Type.TYPE_VOLUME_MODE);
			int volumeTypeId = saveItemType(context, Type.TYPE_VOLUME);
			
			
			// The first panel holds five items at positions 0 to 4.
			saveItem(context, Panel.FIRST, secondPanelTypeId, 0, "", "", "", "");
			saveItem(context, Panel.FIRST, lockScreenTypeId, 1, "", "", "", "");
			saveItem(context, Panel.FIRST, switchTypeId, 2, "", "", "", "");
			saveItem(context, Panel.FIRST, homeTypeId, 3, "", "", "", "");
			saveItem(context, Panel.FIRST, favorTypeId, 4, "", "", "", "");
			
			// Positions are not in insertion order: the menu and back keys (6, 7) are inserted
			// before config and recent apps (4, 5). queryItems orders by _id, so callers must use
			// position for display order.
			saveItem(context, Panel.SECOND, backTypeId, 0, "", "", "", "");
			saveItem(context, Panel.SECOND, recycleMemoryTypeId, 1, "", "", "", "");
			saveItem(context, Panel.SECOND, screenshotTypeId, 2, "", "", "", "");
			saveItem(context, Panel.SECOND, flashlightTypeId, 3, "", "", "", "");
			saveItem(context, Panel.SECOND, menuKeyTypeId, 6, "", "", "", "");
			saveItem(context, Panel.SECOND, backKeyTypeId, 7, "", "", "", "");
			saveItem(context, Panel.SECOND, easytouchConfigTypeId, 4, "", "", "", "");
			saveItem(context, Panel.SECOND, recentAppTypeId, 5, "", "", "", "");
			
			// The switch panel uses positions 0 to 8, with back at 0 as on the second and
			// favourite panels.
			saveItem(context, Panel.SWITCH, backTypeId, 0, "", "", "", "");
			saveItem(context, Panel.SWITCH, screenBrightnessTypeId, 1, "", "", "", "");
			saveItem(context, Panel.SWITCH, volumeTypeId, 2, "", "", "", "");
			saveItem(context, Panel.SWITCH, autoRotationTypeId, 3, "", "", "", "");
			saveItem(context, Panel.SWITCH, networkTypeId, 4, "", "", "", "");
			saveItem(context, Panel.SWITCH, wifiTypeId, 5, "", "", "", "");
			saveItem(context, Panel.SWITCH, bluetoothTypeId, 6, "", "", "", "");
			saveItem(context, Panel.SWITCH, airplaneModeTypeId, 7, "", "", "", "");
			saveItem(context, Panel.SWITCH, volumeModeTypeId, 8, "", "", "", "");
			
			// Back plus eight shortcut slots at positions 1 to 8. All eight share one type id,
			// start with empty data fields, and differ only by position.
			saveItem(context, Panel.FAVOR, backTypeId, 0, "", "", "", "");
			saveItem(context, Panel.FAVOR, appShortcutTypeId, 1, "", "", "", "");
			saveItem(context, Panel.FAVOR, appShortcutTypeId, 2, "", "", "", "");
			saveItem(context, Panel.FAVOR, appShortcutTypeId, 3, "", "", "", "");
			saveItem(context, Panel.FAVOR, appShortcutTypeId, 4, "", "", "", "");
			saveItem(context, Panel.FAVOR, appShortcutTypeId, 5, "", "", "", "");
			saveItem(context, Panel.FAVOR, appShortcutTypeId, 6, "", "", "", "");
			saveItem(context, Panel.FAVOR, appShortcutTypeId, 7, "", "", "", "");
			saveItem(context, Panel.FAVOR, appShortcutTypeId, 8, "", "", "", "");
			
			Config.setBoolean(context, "init_values", true);
		}
	}
	
	/**
	 * Returns -1 cast to int when the insert fails. The "" null-column argument has no effect
	 * because values is never empty.
	 */
	public int saveItemType(Context context, int type) {
		
		SQLiteDatabase db = new DBManager(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", type); 
		int id = (int)db.insert("item_type", "", values); 
		db.close();
		
		Log.i(context.getPackageName(), "save item type:" + id);
		
		return id;
	}

	/**
	 * Returns every type ordered by _id, or an empty list when the table has no rows.
	 */
	public ArrayList<Type> queryItemTypes(Context context) {

		ArrayList<Type> types = new ArrayList<Type>();
		SQLiteDatabase db = new DBManager(context).getReadableDatabase();
		
		Cursor cursor = db.query("item_type", null, null, null, null, null, "_id ASC");
		if(cursor != null){
			
			while(cursor.moveToNext()){
				
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				
				Type tp = new Type();
				tp.id = id;
				tp.type = type;
				
				types.add(tp);
			}
			
			cursor.close();
		}
		
		db.close();
		
		return types;
	}

	/**
	 * Returns null when no item_type row has this id.
	 */
	public Type queryType(Context context, int id) {
		
		Type type = null;
		SQLiteDatabase db = new DBManager(context).getReadableDatabase();
		
		String selection = "_id=?";
		String[] selectionArgs = new String[]{String.valueOf(id)};
		
		Cursor cursor = db.query("item_type", null, selection, selectionArgs, null, null, null);
		if(cursor != null && cursor.moveToFirst()){
			
			int t = cursor.getInt(cursor.getColumnIndex("type"));
			
			type = new Type();
			type.id = id;
			type.type = t;
		}
		
		cursor.close();
		db.close();
		return type;
	}
	
	/**
	 * Only type.id is written into the item's type_id; type.type is not stored, and type must not
	 * be null.
	 */
	public void updateItemItemType(Context context, int id, Type type) {
		SQLiteDatabase db = new DBManager(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("type_id", type.id);
		
		String whereClause = "_id=?";
		String[] whereArgs = new String[]{String.valueOf(id)};
		
		db.update("item", values, whereClause, whereArgs);
		db.close();
	}
	
	/**
	 * Only the given row changes. No other item is shifted, so two items on one panel can end up
	 * with the same position.
	 */
	public void updateItemPosition(Context context, int id, int toPosition) {
		SQLiteDatabase db = new DBManager(context).getWritableDatabase();
		
		ContentValues fromValues = new ContentValues();
		fromValues.put("position", toPosition);
		
		String fromWhereClause = "_id=?";
		String[] fromWhereArgs = new String[]{String.valueOf(id)};
		db.update("item", fromValues, fromWhereClause, fromWhereArgs);
		
		db.close();
	}

	/**
	 * The id parameter is the type id stored as type_id, not the item's own _id. The insert result
	 * is only logged.
	 */
	public void saveItem(Context context, int panelId, int id, int position, String data1, String data2, String data3, String data4) {
		SQLiteDatabase db = new DBManager(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("panel_id", panelId); 
		values.put("type_id", id); 
		values.put("position", position);
		values.put("data1", data1);
		values.put("data2", data2);
		values.put("data3", data3);
		values.put("data4", data4);
		
		int i = (int)db.insert("item", null, values); 
		
		Log.i(context.getPackageName(), "save item:" + i);
		
		db.close();
	}

	/**
	 * Rows come back in _id order. Each row opens one more connection through queryType, and an
	 * item whose type row is missing gets a null Type.
	 */
	public ArrayList<Item> queryItems(Context context, int panelId) {
		ArrayList<Item> items = new ArrayList<Item>();
		SQLiteDatabase db = new DBManager(context).getReadableDatabase();
		
		String selection = "panel_id=?";
		String[] selectionArgs = new String[]{String.valueOf(panelId)};
		
		Cursor cursor = db.query("item", null, selection, selectionArgs, null, null, "_id ASC");
		
		if(cursor != null){
			while(cursor.moveToNext()){
			
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				int type_id = cursor.getInt(cursor.getColumnIndex("type_id"));
				Type type = queryType(context, type_id);
				int position = cursor.getInt(cursor.getColumnIndex("position"));
				String data1 = cursor.getString(cursor.getColumnIndex("data1"));
				String data2 = cursor.getString(cursor.getColumnIndex("data2"));
				String data3 = cursor.getString(cursor.getColumnIndex("data3"));
				String data4 = cursor.getString(cursor.getColumnIndex("data4"));
				
				Item item = new Item(_id, panelId, position, type, data1, data2, data3,data4);
				
				items.add(item);
			}
			
			cursor.close();
		}
		
		db.close();
		return items;
	}
	
	/**
	 * Removes only the item row; its item_type row stays. The logged count is 0 when no row
	 * matched.
	 */
	public void deleteItem(Context context, int id) {
		SQLiteDatabase db = new DBManager(context).getWritableDatabase();
				
		String whereClause = "_id=?";
		String[] whereArgs = new String[]{String.valueOf(id)};
		int i = db.delete("item", whereClause, whereArgs);
		
		Log.i(context.getPackageName(), "delete item delete=" + i);
		
		db.close();
	}
}
