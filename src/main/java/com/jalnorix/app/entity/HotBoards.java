/*
 * Hot board entry with id, title, icon and url; the boxed Id stays null when unset.
 */
package com.jalnorix.app.entity;

import java.io.Serializable;

/**
 * 
 * 热门版块实体类
 * 
 */
public class HotBoards implements Serializable {

	private static final long serialVersionUID = -8993958975068025682L;

	/** 版块ID */
	public Integer Id;

	/** 版块标题 */
	public String Title;

	/** 版块图标 */
	public String Icon;

	/** 版块URL */
	public String Url;

}
