/*
 * Article detail reply, kept apart from BaseResponse: its ret is a String.
 */
package com.jalnorix.app.connector.response;

import com.jalnorix.app.entity.IndexBase;

import java.io.Serializable;

/**
 * 文章内容的返回类
 * 
 */
public class ArticleDetailResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ret;
	public IndexBase data;
}
