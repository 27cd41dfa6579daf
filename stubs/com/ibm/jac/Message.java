/*
 * Stand-in for the collector framework that the host supplies; not the real framework.
 */
package com.ibm.jac;

import java.util.Vector;

public class Message {
	private final String sName;
	private final Vector vData = new Vector();
	private final String sCode;
	private final String sText;

	/**
	 * A table's message.
	 *
	 * @param sName The table name.
	 */
	public Message(String sName) {
		this(sName, null, null);
	}

	/**
	 * An error message.
	 */
	Message(String sCode, String sText) {
		this(null, sCode, sText);
	}

	private Message(String sName, String sCode, String sText) {
		this.sName = sName;
		this.sCode = sCode;
		this.sText = sText;
	}

	public String getName() {
		return sName;
	}

	/**
	 * @return The row of column names, then the data rows, each an array of values.
	 */
	public Vector getDataVector() {
		return vData;
	}

	/**
	 * @return The message code of an error, null for a table's message.
	 */
	public String getCode() {
		return sCode;
	}

	public String getText() {
		return sText;
	}
}
