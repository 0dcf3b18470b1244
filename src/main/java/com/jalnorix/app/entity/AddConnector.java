package com.jalnorix.app.entity;

/**
 * 
 * 发布帖子相关实体类
 * 
 */
public class AddConnector {

	/** 回复的Pid，发表回复必填 */
	int pid;

	/** 回复的内容，发表回复必填 */
	String content;

}
