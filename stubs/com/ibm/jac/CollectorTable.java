/*
 * Stand-in for the collector framework that the host supplies; not the real framework.
 */
package com.ibm.jac;

import java.util.Vector;

public class CollectorTable {
	private final String sName;
	private final Vector vColumns = new Vector();

	public CollectorTable(String sName) {
		this.sName = sName;
	}

	public void addColumn(Column column) {
		vColumns.addElement(column);
	}

	/**
	 * @return The Columns in the order they were added.
	 */
	public Vector getColumns() {
		return vColumns;
	}

	public static class Column {
		private final String sName;
		private final int iSqlType;
		private final int iLength;

		/**
		 * @param sName The column name.
		 * @param iSqlType The java.sql.Types constant of the column.
		 * @param iLength The column length, 0 where the type has none.
		 */
		public Column(String sName, int iSqlType, int iLength) {
			this.sName = sName;
			this.iSqlType = iSqlType;
			this.iLength = iLength;
		}

		public String getName() {
			return sName;
		}
	}
}
