/*
 * Posts a reply to a post: the post id fills the URL, and Body plus ReplyCommentId go as POST
 * fields, with the reply parsed into ReplyCommentResponse and not cached.
 */
package com.jalnorix.app.connector;

import android.content.Context;

import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.ReplyCommentResponse;

import java.util.HashMap;
import java.util.Map;

/***
 * 添加回复连接
 *
 */
public class CommentConnector extends Chw_BaseConnector {
	
	private final String api = "http://api.bbs.forum.example/Comment/%s";

	public CommentConnector(Context context) {
		super(context);
	}

	public void putComment(String postId, String body, String replyCommentId,
						   ConnectionCallback<ReplyCommentResponse> callback) {
		String url = formatApiUrlByChaohaowan(api, postId);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Body", body);
		// Put even when replyCommentId is null, since HashMap keeps null values.
		params.put("ReplyCommentId", replyCommentId);
		super.AsyncPost(url, params, ReplyCommentResponse.class,callback);
	}

}
