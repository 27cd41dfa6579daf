/*
 * Stand-in for the collector framework that the host supplies; not the real framework.
 */
package com.ibm.jac;

public abstract class CollectorV2 extends Collector {
	/**
	 * Runs the collector.
	 *
	 * @return One Message for each table, holding its rows, or one error Message.
	 */
	public abstract Message[] executeV2();
}
