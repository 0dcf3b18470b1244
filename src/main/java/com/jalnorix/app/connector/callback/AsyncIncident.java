/*
 * Generic contract whose single method, incident(), produces a value of type T.
 */
package com.jalnorix.app.connector.callback;

public interface AsyncIncident<T> {
	public T incident();
}
