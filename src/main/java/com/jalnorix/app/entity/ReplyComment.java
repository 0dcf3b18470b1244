package com.jalnorix.app.entity;

import java.io.Serializable;

/**
 * 
 * 评论相关实体
 * 
 */
public class ReplyComment implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Id;

	public String Time;

	public UserInfoResponse CommentBy;

	public UserInfoResponse ReplyTo;

	public String Body;

	/**
	 * Held as a String, unlike the boolean CanDelete on Replay and MainPost.
	 */
	public String CanDelete;

	/**
	 * @return the id
	 */

	public String getId() {
		return Id;
	}

	/**
	 * @param id
	 *            the id to set
	 */

	public void setId(String id) {
		this.Id = id;
	}

	/**
	 * @return the time
	 */

	public String getTime() {
		return Time;
	}

	/**
	 * @param time
	 *            the time to set
	 */

	public void setTime(String time) {
		this.Time = time;
	}

	/**
	 * @return the commentBy
	 */

	public UserInfoResponse getCommentBy() {
		return CommentBy;
	}

	/**
	 * @param commentBy
	 *            the commentBy to set
	 */

	public void setCommentBy(UserInfoResponse commentBy) {
		this.CommentBy = commentBy;
	}

	/**
	 * @return the replyTo
	 */

	public UserInfoResponse getReplyTo() {
		return ReplyTo;
	}

	/**
	 * @param replyTo
	 *            the replyTo to set
	 */

	public void setReplyTo(UserInfoResponse replyTo) {
		this.ReplyTo = replyTo;
	}

	/**
	 * @return the body
	 */

	public String getBody() {
		return Body;
	}

	/**
	 * @param body
	 *            the body to set
	 */

	public void setBody(String body) {
		this.Body = body;
	}

	/**
	 * @return the canDelete
	 */

	public String getCanDelete() {
		return CanDelete;
	}

	/**
	 * @param canDelete
	 *            the canDelete to set
	 */

	public void setCanDelete(String canDelete) {
		// Stores the text as given; nothing here turns it into a boolean.
		this.CanDelete = canDelete;
	}

}
