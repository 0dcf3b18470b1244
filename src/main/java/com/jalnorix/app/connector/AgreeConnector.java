/*
 * Sends a vote on a post: doAgree fills the post id and a vote code into the URL, issues a PUT
 * through WebRequest2 on the shared worker pool of Chw_BaseConnector, and parses the reply into
 * AgreeResponse for the callback on the calling thread.
 */
package com.jalnorix.app.connector;

import android.content.Context;

import com.jalnorix.app.connector.callback.AsyncIncident;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.AgreeResponse;
import com.jalnorix.app.util.FileUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.WebRequest2;

/**
 * 顶，踩的接口
 * 
 */
public class AgreeConnector extends Chw_BaseConnector {

	
	/**
	 * Vote codes passed to doAgree as type; each fills the second placeholder, the vt query value.
	 */
	public final static String request_agree = "1";
	public final static String request_gag = "2";
	public final static String request_quit = "0";

	private String api = "http://api.bbs.forum.example/Post/%s?vt=%s";

	public AgreeConnector(Context context) {
		super(context);

	}

	/**
	 * 对帖子执行顶、踩或取消操作
	 * 
	 * @param id
	 *            帖子id
	 * @param type
	 *            操作类型 request_agree / request_gag / request_quit
	 */

	public void doAgree(final String id,final String type,
			ConnectionCallback<AgreeResponse> callback) {

		super.AsyncRequest(new AsyncIncident<AgreeResponse>() {

			@Override
			public AgreeResponse incident() {
				
				String url = formatApiUrlByChaohaowan(api, id, type);
				WebRequest2 wr = new WebRequest2();
				// A null body skips logging and parsing, so the callback receives null; PUT
				// replies here are never cached.
				byte[] by = wr.SyncPut(url);
				if (by == null)
					return null;
				
				UiUtils.log("赞 --  "+new String(by));
				return FileUtils.ReadFromJsonData(by, AgreeResponse.class);
			}
		}, callback);

	}

}
