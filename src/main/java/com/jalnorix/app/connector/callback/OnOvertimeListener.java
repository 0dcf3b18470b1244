/*
 * Single-method listener whose overtime() takes no arguments and returns nothing.
 */
package com.jalnorix.app.connector.callback;

public interface OnOvertimeListener {
	public void overtime();
}
