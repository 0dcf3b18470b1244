/*
 * Holds a ret string and the IndexPager with the home and video tabs.
 */
package com.jalnorix.app.entity;

/**
 * @ClassName: IndexResponse
 */
public class IndexResponse {
	public String ret;
	public IndexPager data;
}
