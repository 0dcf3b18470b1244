/*
 * Fetches a topic's details with a cached GET and returns whatever copy of that topic is already
 * on disk.
 */
package com.jalnorix.app.connector;

import android.content.Context;

import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.ArticleInfoResponse;

/**
 * 话题详细
 */
public class ArticleInfoConnector extends Chw_BaseConnector {

	private String url = "http://api.bbs.forum.example/Topic/%s";
	private String cacheName = "ForumInfoTopic";

	public ArticleInfoConnector(Context context) {
		super(context);
	}

	public ArticleInfoResponse getArticleInfo(String topicId,
			ConnectionCallback<ArticleInfoResponse> callback) {
		String urlString = formatApiUrlByChaohaowan(url, topicId);
		// One cache file per topic, e.g. topicId "88" gives "ForumInfoTopic88".
		String name = cacheName + topicId;
		return super.AsyncGet(urlString, name,ArticleInfoResponse.class, callback);
	}

}
