/*
 * Publishes a comment by POSTing the target id as pid and the text as content, and maps the
 * uncached reply onto ArtCommentAdd.
 */
package com.jalnorix.app.connector;

import android.content.Context;

import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.util.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布评论
 */
public class ChwAddConnectorConnector extends Chw_BaseConnector {
	public final String API_ADD_CONNECTOR_TAG = AppConstants.CHAOHAOWAN_API_PUBLISH + "chwapp/add_user_comment";

	public ChwAddConnectorConnector(Context context) {
		super(context);

	}

	/**
	 * @param connetionCallback
	 *            回调函数
	 */

	public void setConnector(int Id, String Body,
			final ConnectionCallback<ArtCommentAdd> connetionCallback) {
		String url = formatApiUrlByChaohaowan(API_ADD_CONNECTOR_TAG);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pid", Id);
		params.put("content", Body);
		super.AsyncPost(url, params, ArtCommentAdd.class, connetionCallback);
	}

	/**
	 * Reply shape parsed from the JSON body: ret and msg, plus the id under data.
	 */
	public class ArtCommentAdd {
		public String ret;
		public String msg;
		public ArtCommentAddData data;

		public class ArtCommentAddData {
			public int id;
		}
	}
}
