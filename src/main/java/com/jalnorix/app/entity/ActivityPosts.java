package com.jalnorix.app.entity;

import java.io.Serializable;

/**
 * 热门活动实体类
 */
public class ActivityPosts implements Serializable {

	/** ID */
	public int Id;

	/** 标题 */
	public String Title;

	/** 活动状态 */
	public String Status;

	/** 标签 */
	public String Tag;

	/** 图标地址 */
	public String Icon;

	/** 活动描述 */
	public String Desc;

	/** 类型 */
	public int Type;

}
