package com.jalnorix.app.entity;

/**
 * 主页活动帖子项
 */
public class ActivityPostEntity{

	/** 帖子ID */
	public String Id;

	/** 帖子类型 Id */
	public int Type;

	/** 帖子标题 */
	public String Title;

	/** 状态 */
	public String Status;

	/** 标签 */
	public String Tag;

	/** 图标 */
	public String Icon;

	/** 描述 */
	public String Desc;

}
