/*
 * Holds a total count and the list of banner items.
 */
package com.jalnorix.app.entity;

import java.util.ArrayList;

/**
 * 
 * 礼包轮播图
 * 
 */
public class LiBaoBannerJson {

	public int TotalCount;
	public ArrayList<LiBaoBannerInfo> List;

}
