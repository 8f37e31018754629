/*
 * Builds the CREATE statement for the apcontact table by passing a column-to-type map to
 * SqlBuilder.createTable. A HashMap has no fixed iteration order, so the map does not set the
 * column order.
 */
package com.landalia.data;

import java.util.HashMap;

public class ApContactTable {
	// AP设备表
	public static String getCreateSql() {
		HashMap<String, String> fieldAndType = new HashMap<String, String>();
		// The id column is an autoincrementing integer primary key.
		fieldAndType.put("id", "integer PRIMARY KEY AUTOINCREMENT");
		fieldAndType.put("APnickName", "varchar");
		fieldAndType.put("APcontactName", "varchar");
		fieldAndType.put("APcontactPwd", "blob");
		fieldAndType.put("activeUser", "varchar");
		return SqlBuilder.createTable("apcontact", fieldAndType);
	}

}
