/*
 * Stand-in for the host program that loads and runs a collector; not the real host.
 * It does the host's part and no more: it prints the collector's definition, hands it the
 * parameters, runs it and prints what it returns.
 */
package com.ibm.jac;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class CollectorHost {
	/**
	 * Runs a collector.
	 *
	 * @param args The collector's class name, then its parameters as NAME=value, the values
	 *             separated by commas.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("Usage: CollectorHost COLLECTOR_CLASS [NAME=value[,value...]]...");
			System.exit(2);
		}
		CollectorV2 collector = (CollectorV2) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		System.out.println(collector.getDescription());
		System.out.println("Release: " + collector.getReleaseNumber());
		System.out.println("Compatible OS: " + String.join(", ", collector.getCompatibleOS()));
		System.out.println("Parameters: " + String.join(", ", collector.getParameters()));

		Hashtable parameters = new Hashtable();
		for (int i = 1; i < args.length; i++) {
			String[] sPair = args[i].split("=", 2);
			parameters.put(sPair[0], new Vector(Arrays.asList((sPair.length > 1 ? sPair[1] : "").split(",", -1))));
		}
		collector.setParameters(parameters);

		Message[] messages = collector.executeV2();
		for (int i = 0; i < messages.length; i++) {
			if (messages[i].getCode() != null) {
				System.out.println(messages[i].getCode() + ": " + messages[i].getText());
				continue;
			}
			System.out.println(messages[i].getName());
			for (int iRow = 0; iRow < messages[i].getDataVector().size(); iRow++) {
				Object[] row = (Object[]) messages[i].getDataVector().elementAt(iRow);
				StringBuilder sbLine = new StringBuilder();
				for (int iCol = 0; iCol < row.length; iCol++) {
					sbLine.append(iCol == 0 ? "" : "\t").append(row[iCol]);
				}
				System.out.println(sbLine);
			}
		}
	}
}
