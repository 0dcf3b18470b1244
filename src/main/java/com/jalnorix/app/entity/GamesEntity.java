package com.jalnorix.app.entity;

import java.io.Serializable;

/**
 * 
 * 游戏实体类
 * 
 */
public class GamesEntity implements Serializable {

	/** id */
	public int id;

	/** icon */
	public String icon;

	/** name */
	public String name;

	/** descinfo */
	public String descinfo;

	/** url */
	public String url;

	/** 是否关注了 */
	public int guanzhu;

}
