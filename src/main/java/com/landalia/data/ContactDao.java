/*
 * Reads and writes cameras in the contact table, where a row is identified by the pair of account
 * and camera id. query builds Contact objects from the seven stored columns in id order, leaving
 * the live-state fields at their defaults. save updates the matching row first and inserts only
 * when none matched. Every where argument goes through String.valueOf, so a null account or id
 * becomes the text "null".
 */
package com.landalia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras saved for each camera account (user = the account's id), in DataManager's data base.
 */
public class ContactDao {
	private static final String COLUMNS = "contactId, contactName, contactPassword, userPassword, activeUser,"
			+ " contactType, messageCount";

	public static Contact getContact(Context context, String user, String contactId) {
		List<Contact> list = query(context, "activeUser = ? AND contactId = ?",
				new String[]{String.valueOf(user), String.valueOf(contactId)});
		// Null when nothing matches; with duplicate rows, the one with the lowest id is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	public static List<Contact> findContactsByUser(Context context, String user) {
		return query(context, "activeUser = ?", new String[]{String.valueOf(user)});
	}

	/**
	 * Inserts the camera, or updates the saved one with the same account and id.
	 */
	public static void save(Context context, Contact contact) {
		ContentValues values = new ContentValues();
		values.put("contactId", contact.contactId);
		values.put("contactName", contact.contactName);
		values.put("contactPassword", contact.contactPassword);
		values.put("userPassword", contact.userPassword);
		// Stored through String.valueOf, like the where arguments, so the update and lookups match
		// rows saved here.
		values.put("activeUser", String.valueOf(contact.activeUser));
		values.put("contactType", contact.contactType);
		values.put("messageCount", contact.messageCount);
		String[] key = {String.valueOf(contact.activeUser), String.valueOf(contact.contactId)};
		// update returns the number of rows it changed. Zero means this account has no saved
		// camera with that id yet, so a new row is inserted.
		if (DataManager.database(context).update("contact", values, "activeUser = ? AND contactId = ?", key) == 0) {
			DataManager.database(context).insert("contact", null, values);
		}
	}

	public static void delete(Context context, Contact contact) {
		DataManager.database(context).delete("contact", "activeUser = ? AND contactId = ?",
				new String[]{String.valueOf(contact.activeUser), String.valueOf(contact.contactId)});
	}

	private static List<Contact> query(Context context, String where, String[] args) {
		List<Contact> list = new ArrayList<Contact>();
		Cursor cursor = DataManager.database(context).rawQuery(
				"SELECT " + COLUMNS + " FROM contact WHERE " + where + " ORDER BY id", args);
		try {
			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				// Column indexes follow the order in COLUMNS, so both must change together.
				contact.contactId = cursor.getString(0);
				contact.contactName = cursor.getString(1);
				contact.contactPassword = cursor.getString(2);
				contact.userPassword = cursor.getString(3);
				contact.activeUser = cursor.getString(4);
				contact.contactType = cursor.getInt(5);
				contact.messageCount = cursor.getInt(6);
				list.add(contact);
			}
		} finally {
			// Closing in finally releases the cursor even when a read throws.
			cursor.close();
		}
		return list;
	}
}
