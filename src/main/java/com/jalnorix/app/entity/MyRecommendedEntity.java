/*
 * Holds one page of followed games with a count and page number.
 */
package com.jalnorix.app.entity;

import java.util.List;

/**
 * 
 * 我的关注返回数据解析实体类
 * 
 */
public class MyRecommendedEntity {
	public int count;
	public List<GamesEntity> list;
	public int page;

}
