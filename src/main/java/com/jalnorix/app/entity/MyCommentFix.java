/*
 * Serializable row for the my-comments page: time, text, comment id, like count, nickname, avatar
 * and user id, all kept as strings.
 */
package com.jalnorix.app.entity;

import java.io.Serializable;

public class MyCommentFix implements Serializable{
	
	/**
	 * (用于我的评论页面)
	 */
	private static final long serialVersionUID = 3847387343979042928L;
	
	/** 时间 */
	public String time;
	
	/** 评论的内容 */
	public String text;
	
	/** 评论ID */
	public String commentId;
	
	/** 点赞数量 */
	public String goodCount;
	
	/** 昵称 */
	public String nickname;
	
	/** 头像 */
	public String avatar;
	
	/** 用户ID */
	public String userId;
}
