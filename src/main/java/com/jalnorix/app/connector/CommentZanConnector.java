/*
 * Votes for a comment: the worker thread builds the URL with UiUtils.getGtk() in the gtk slot,
 * POSTs pid and vt=1 through WebRequest2, and only logs the reply.
 */
package com.jalnorix.app.connector;

import android.content.Context;

import com.jalnorix.app.connector.callback.AsyncIncident;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.WebRequest2;

import java.util.HashMap;
import java.util.Map;

/**
 * 对评论点赞
 * 
 */
public class CommentZanConnector extends Chw_BaseConnector {

	private String zanCommentUrl = "http://api.portal.example/?c=Comment&a=doVote&apitype=1&gtk=%d";

	public CommentZanConnector(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param cid
	 *            评论id
	 * @param callback
	 */
	public void setCommentZan(final String cid,
			ConnectionCallback<Object> callback) {

		AsyncRequest(new AsyncIncident<Object>() {

			@Override
			public Object incident() {

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("pid", cid);
				params.put("vt", 1);
				// Built inside incident, so getGtk runs on the pool thread, not the caller's.
				String url = formatApiUrlByChaohaowan(zanCommentUrl,
						UiUtils.getGtk());
				WebRequest2 request = new WebRequest2();
				byte[] buffer = request.SyncPost(url, params);
				if (buffer != null) {

					UiUtils.log(tag, "点赞结果：" + new String(buffer));

				}
				
				// The callback always receives null, whether the post succeeded, failed or
				// returned nothing.
				return null;
			}
		}, callback);

	}
}
