// Stand-in for the Umeng social SDK: the error its listeners receive.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String msg) {
		super(msg);
	}
}
