/*
 * Stand-in for the collector framework that the host supplies; not the real framework.
 */
package com.ibm.jac;

public class LocalizedException extends Exception {
	private final String sCode;
	private final String sCatalog;
	private final String sText;
	private final Object[] args;

	public LocalizedException(String sCode, String sCatalog, String sText, Object[] args) {
		super(sCode + ": " + sText);
		this.sCode = sCode;
		this.sCatalog = sCatalog;
		this.sText = sText;
		this.args = args;
	}

	public String getCode() {
		return sCode;
	}

	public String getCatalog() {
		return sCatalog;
	}

	public String getText() {
		return sText;
	}

	public Object[] getArgs() {
		return args;
	}
}
