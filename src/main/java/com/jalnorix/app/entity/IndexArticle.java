/*
 * Holds a ret string and a list of IndexBase items.
 */
package com.jalnorix.app.entity;

import java.util.List;

/**
 * @ClassName: IndexArticle
 */
public class IndexArticle {
	public String ret;

	public List<IndexBase> data;

}
