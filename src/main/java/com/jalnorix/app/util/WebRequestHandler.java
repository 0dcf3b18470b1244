/*
 * Callback interface that receives a request's URL string and its raw response bytes.
 */
package com.jalnorix.app.util;

public interface WebRequestHandler {

	void handleResponse(String urlString, byte[] data);

}
