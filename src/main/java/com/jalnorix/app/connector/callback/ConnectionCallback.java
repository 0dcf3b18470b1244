/*
 * Receives the typed result of a connector request through result(T).
 */
package com.jalnorix.app.connector.callback;

public interface ConnectionCallback<T> {

	public void result(T result);
}
