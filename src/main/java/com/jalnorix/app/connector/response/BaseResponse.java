/*
 * Shared reply base: an integer ret code and a message for subclasses.
 */
package com.jalnorix.app.connector.response;

import java.io.Serializable;

public class BaseResponse implements Serializable {
	public static final long serialVersionUID = 1L;
	public int ret;
    public String msg;
}
