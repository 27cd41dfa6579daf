/*
 * Stand-in for the collector framework that the host supplies; not the real framework.
 * It holds only the members that HomeFsV1 and CollectorHost call.
 */
package com.ibm.jac;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Collector {
	private final Logger logger = Logger.getLogger(getClass().getName());
	private Hashtable parameters = new Hashtable();

	public abstract String getDescription();

	public abstract int getReleaseNumber();

	public abstract String[] getCompatibleOS();

	public abstract Vector getParameters();

	public abstract CollectorTable[] getTables();

	/**
	 * Hands the collector its parameters, as the host does before it runs the collector.
	 *
	 * @param parameters The Vector of string values of each parameter, by parameter name.
	 */
	public void setParameters(Hashtable parameters) {
		this.parameters = parameters;
	}

	/**
	 * Returns the values given for a parameter.
	 *
	 * @param sName The parameter name.
	 * @return The Vector of string values, or an empty Vector when the parameter was not given.
	 */
	public Vector getParameterValues(String sName) {
		Vector vValues = (Vector) parameters.get(sName);
		return vValues == null ? new Vector() : vValues;
	}

	public void entry(Object caller, String sMethod) {
		logger.logp(Level.FINER, caller.getClass().getName(), sMethod, "ENTRY");
	}

	public void exit(Object caller, String sMethod) {
		logger.logp(Level.FINER, caller.getClass().getName(), sMethod, "RETURN");
	}

	public void stackTrace(Throwable t, Object caller, String sMethod) {
		logger.logp(Level.FINER, caller.getClass().getName(), sMethod, "THROW", t);
	}

	/**
	 * Logs a warning with the text of the message code.
	 */
	public void logMessage(String sCode, String sCatalog, String sText, Object[] args) {
		logger.warning(sCode + ": " + formatMessage(sCode, sCatalog, sText, args));
	}

	/**
	 * Returns an error message with the text of the message code.
	 */
	public Message errorMessage(String sCode, String sCatalog, String sText, Object[] args) {
		return new Message(sCode, formatMessage(sCode, sCatalog, sText, args));
	}

	public Message errorMessage(LocalizedException e) {
		return errorMessage(e.getCode(), e.getCatalog(), e.getText(), e.getArgs());
	}

	/**
	 * Returns the entry for sCode in the catalog, or sText where the catalog or the code is
	 * missing, formatted with args.
	 */
	private String formatMessage(String sCode, String sCatalog, String sText, Object[] args) {
		String sPattern = sText;
		try {
			sPattern = ResourceBundle.getBundle(sCatalog).getString(sCode);
		} catch (MissingResourceException e) {
			stackTrace(e, this, "formatMessage");
		}
		return MessageFormat.format(sPattern, args);
	}
}
