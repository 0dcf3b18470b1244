/*
 * Bare response holder carrying only a status string.
 */
package com.jalnorix.app.ui.faxian;

public class HotGameRespose {

	/**
	 * 热游排行Respose
	 */

	public String ret;

}
