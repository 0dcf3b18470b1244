/*
 * Requests a page of comments for a post with uncached GETs parsed into CommentListResponse.
 */
package com.jalnorix.app.connector;

import android.content.Context;

import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.CommentListResponse;

public class CommentListConnector extends Chw_BaseConnector {

	/**
	 * Three placeholders filled in order: post id, bf, count; %d and %s are treated alike.
	 */
	private String api = "http://api.bbs.forum.example/Post/%s?bf=%d&count=%d&order=0&comment=-1";

	public CommentListConnector(Context context) {
		super(context);
	}

	public void getCommentList(String postId,
			ConnectionCallback<CommentListResponse> callback) {
		// Default page: postId "5" yields "Post/5?bf=1&count=20&order=0&comment=-1" before the
		// keys are added.
		String url = formatApiUrlByChaohaowan(api, postId, 1, 20);
		super.AsyncGet(url, CommentListResponse.class,callback);
	}

	public void getCommentList(String postId, int bf, int count,
							   ConnectionCallback<CommentListResponse> callback) {
		String url = formatApiUrlByChaohaowan(api, postId, bf, count);
		super.AsyncGet(url, CommentListResponse.class,callback);
	}

}
