/*
 * Posts replies to a post: putReplay sends Body and AttachmentIds through the base AsyncPost and
 * parses ReplayResponse, while postSourceComment POSTs a caller-supplied map through WebRequest2
 * and hands back the raw reply text.
 */
package com.jalnorix.app.connector;

import android.content.Context;

import com.jalnorix.app.connector.callback.AsyncIncident;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.ReplayResponse;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.WebRequest2;

import java.util.HashMap;
import java.util.Map;

/***
 * 添加回复连接
 *
 */
public class ReplayConnector extends Chw_BaseConnector {
	
	private final String api = "http://api.bbs.forum.example/Post/%s";

	public ReplayConnector(Context context) {
		super(context);
	}

	public void putReplay(String postId,String body,String imgIds,
							   ConnectionCallback<ReplayResponse> callback) {
		String url = formatApiUrlByChaohaowan(api, postId);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Body", body);
		params.put("AttachmentIds", imgIds);
		super.AsyncPost(url, params, ReplayResponse.class,callback);
	}

	/**
	 * Uses %d, which setApiParam turns into %s, so the int id fills it as text, e.g. 12 gives
	 * "Post/12".
	 */
	public static final String API_POST_COMMENT = "http://api.bbs.forum.example/Post/%d";

	public void postSourceComment(final int id, final Map<String, Object> prarms,
			ConnectionCallback<String> callback) {

		super.AsyncRequest(new AsyncIncident<String>() {

			@Override
			public String incident() {

				String url = formatApiUrlByChaohaowan(API_POST_COMMENT, id);
				WebRequest2 wr = new WebRequest2();
				byte[] by = wr.SyncPost(url, prarms);
				// No body means null to the callback; otherwise the bytes are decoded with the
				// platform default charset and returned unparsed.
				if (by == null)
					return null;
				UiUtils.log("网络访问", "点赞结果：" + new String(by));
				return new String(by);
			}
		}, callback);

	}
	

}
