/*
 * Tab descriptor with cid, name, mark and an int type that picks the tab's content kind.
 */
package com.jalnorix.app.entity;

import java.io.Serializable;

/**
 * @ClassName: IndexPagerHomeTag
 */
public class IndexPagerHomeTag implements Serializable{
	private static final long serialVersionUID = -525025396788284916L;
	
	public String cid;
	public String name;
	public String mark;
	public int type;//0资讯，1优质游戏
}
