/*
 * Reply comment response whose result wraps a list of ReplyComment items.
 */
package com.jalnorix.app.entity;

import java.util.List;

public class ReplyCommentResponse{
	public int Code;
	public ReplyCommentList Result;
	public String Reason;
	public boolean Ok;
	
	public class ReplyCommentList{
		public List<ReplyComment> List;
	}
}
