/*
 * Holds a ret string and the IndexHotData payload for the hot page.
 */
package com.jalnorix.app.entity;

/**
 * @ClassName: IndexHot
 */
public class IndexHot {
	public String ret;
	public IndexHotData data;
}
