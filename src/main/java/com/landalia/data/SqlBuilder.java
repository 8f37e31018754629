package com.landalia.data;

import java.util.Map;

/**
 * Builds the SQL that creates a table from its column names and types.
 */
public class SqlBuilder {

	public static String createTable(String table, Map<String, String> columnToType) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
		boolean first = true;
		for (Map.Entry<String, String> column : columnToType.entrySet()) {
			if (!first) {
				sql.append(", ");
			}
			sql.append(column.getKey()).append(' ').append(column.getValue());
			first = false;
		}
		return sql.append(")").toString();
	}
}
