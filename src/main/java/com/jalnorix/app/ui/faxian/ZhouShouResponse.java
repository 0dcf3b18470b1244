/*
 * Response wrapper pairing a status string with a ZhouShouEntity payload.
 */
package com.jalnorix.app.ui.faxian;

public class ZhouShouResponse {
	
	public String ret;
	public ZhouShouEntity data;
}
