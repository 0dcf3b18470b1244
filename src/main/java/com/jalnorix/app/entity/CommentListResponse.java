/*
 * Wraps a list of Replay items returned for posted comments.
 */
package com.jalnorix.app.entity;

import java.util.List;

/**
 * @Note 发表的评论内容实体回复
 * 
 */
public class CommentListResponse {

	public List<Replay> List;

}
