/*
 * Holds a single avatar string, with no other fields or behaviour.
 */
package com.jalnorix.app.entity;

public class HeadImage{
	public String avatar;
}
