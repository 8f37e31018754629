/*
 * Stores the camera app's records in one SQLite file, "camera.db", at schema version 1. Every
 * static method goes through database(context), which creates the single helper on first use and
 * returns its writable database. The first open runs onCreate, which builds the contact,
 * contact_message, sys_message and alarm_record tables with SqlBuilder, then runs the statement
 * from ApContactTable. The addRecord overloads each map one object onto one table's columns.
 * System messages are the only records that are read back, updated and deleted by their row id.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The camera data base: the cameras (through ContactDao), their messages, the system messages
 * and the alarm records.
 */
public class DataManager extends SQLiteOpenHelper {
	/**
	 * Created lazily by database and shared by every static method of the class.
	 */
	private static DataManager instance;

	private DataManager(Context context) {
		super(context, "camera.db", null, 1);
	}

	/**
	 * The lock stops two threads from each creating a helper. The application context lets the
	 * helper outlive any screen that passes its own context. On the first call,
	 * getWritableDatabase opens the file and, if the tables do not exist yet, runs onCreate.
	 */
	static synchronized SQLiteDatabase database(Context context) {
		if (instance == null) {
			instance = new DataManager(context.getApplicationContext());
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The LinkedHashMap keeps the columns in insertion order, so SqlBuilder emits them as put,
		// e.g. "CREATE TABLE IF NOT EXISTS contact (id integer PRIMARY KEY AUTOINCREMENT,
		// contactId varchar, ...)".
		LinkedHashMap<String, String> contact = new LinkedHashMap<String, String>();
		contact.put("id", "integer PRIMARY KEY AUTOINCREMENT");
		contact.put("contactId", "varchar");
		contact.put("contactName", "varchar");
		contact.put("contactPassword", "varchar");
		contact.put("userPassword", "varchar");
		contact.put("activeUser", "varchar");
		contact.put("contactType", "integer");
		contact.put("messageCount", "integer");
		db.execSQL(SqlBuilder.createTable("contact", contact));

		LinkedHashMap<String, String> message = new LinkedHashMap<String, String>();
		message.put("id", "integer PRIMARY KEY AUTOINCREMENT");
		message.put("receiver", "varchar");
		message.put("contactId", "varchar");
		message.put("sender", "varchar");
		message.put("content", "varchar");
		message.put("time", "varchar");
		message.put("extra", "varchar");
		message.put("msgType", "varchar");
		db.execSQL(SqlBuilder.createTable("contact_message", message));

		LinkedHashMap<String, String> sysMessage = new LinkedHashMap<String, String>();
		sysMessage.put("id", "integer PRIMARY KEY AUTOINCREMENT");
		sysMessage.put("fromUser", "varchar");
		sysMessage.put("content", "varchar");
		sysMessage.put("msgTime", "varchar");
		sysMessage.put("msgState", "integer");
		sysMessage.put("type", "integer");
		db.execSQL(SqlBuilder.createTable("sys_message", sysMessage));

		LinkedHashMap<String, String> alarm = new LinkedHashMap<String, String>();
		alarm.put("id", "integer PRIMARY KEY AUTOINCREMENT");
		alarm.put("name", "varchar");
		alarm.put("number", "varchar");
		alarm.put("password", "varchar");
		alarm.put("type", "integer");
		alarm.put("state", "integer");
		alarm.put("flag", "integer");
		db.execSQL(SqlBuilder.createTable("alarm_record", alarm));

		db.execSQL(ApContactTable.getCreateSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * An alarm record: name is the camera id, number the time in milliseconds.
	 */
	public static void addRecord(Context context, ContactInfo record) {
		// The id column is left out, so AUTOINCREMENT assigns it. The row id returned by insert is
		// not used here.
		ContentValues values = new ContentValues();
		values.put("name", record.name);
		values.put("number", record.number);
		values.put("password", record.password);
		values.put("type", record.type);
		values.put("state", record.state);
		values.put("flag", record.flag);
		database(context).insert("alarm_record", null, values);
	}

	public static void addRecord(Context context, ContactMessage message) {
		ContentValues values = new ContentValues();
		values.put("receiver", message.receiver);
		values.put("contactId", message.contactId);
		values.put("sender", message.sender);
		values.put("content", message.content);
		values.put("time", message.time);
		values.put("extra", message.extra);
		values.put("msgType", message.msgType);
		database(context).insert("contact_message", null, values);
	}

	public static void addRecord(Context context, SysMessage message) {
		ContentValues values = new ContentValues();
		// String.valueOf turns a null sender into the text "null". findSysMessages wraps its user
		// argument the same way, so the stored value and the query match.
		values.put("fromUser", String.valueOf(message.from));
		values.put("content", message.content);
		values.put("msgTime", message.msgTime);
		values.put("msgState", message.msgState);
		values.put("type", message.type);
		// insert returns the new row id, or -1 if the insert failed. Keeping it on the message
		// lets a later updateSysMessageState or deleteSysMessage find the row.
		message.id = (int) database(context).insert("sys_message", null, values);
	}

	/**
	 * The account's system messages, newest first.
	 */
	public static List<SysMessage> findSysMessages(Context context, String user) {
		List<SysMessage> list = new ArrayList<SysMessage>();
		// msgTime is stored as varchar, so the cast is needed to sort it as a number. As text,
		// "900" would sort after "1000"; as integers, 1000 comes first.
		Cursor cursor = database(context).rawQuery(
				"SELECT id, fromUser, content, msgTime, msgState, type FROM sys_message WHERE fromUser = ?"
						+ " ORDER BY CAST(msgTime AS INTEGER) DESC", new String[]{String.valueOf(user)});
		// The finally closes the cursor even when a getter throws.
		try {
			while (cursor.moveToNext()) {
				SysMessage message = new SysMessage();
				// The column indexes follow the order of the SELECT list.
				message.id = cursor.getInt(0);
				message.from = cursor.getString(1);
				message.content = cursor.getString(2);
				message.msgTime = cursor.getString(3);
				message.msgState = cursor.getInt(4);
				message.type = cursor.getInt(5);
				list.add(message);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public static void updateSysMessageState(Context context, int id, int state) {
		ContentValues values = new ContentValues();
		values.put("msgState", state);
		// Matches on the primary key. An id with no row changes nothing and throws nothing.
		database(context).update("sys_message", values, "id = ?", new String[]{String.valueOf(id)});
	}

	public static void deleteSysMessage(Context context, int id) {
		database(context).delete("sys_message", "id = ?", new String[]{String.valueOf(id)});
	}
}
