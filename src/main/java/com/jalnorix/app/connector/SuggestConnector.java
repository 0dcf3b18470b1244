/*
 * Sends user feedback in one POST. It carries the contact string and message given to putSuggest,
 * plus the app version, OS version and device model read from AppConstants, and the fixed platform
 * "Android".
 */
package com.jalnorix.app.connector;

import android.content.Context;

import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.util.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class SuggestConnector extends Chw_BaseConnector {

	/**
	 * Joined once, when the class is initialized, from ACCESS_LINK as it is at that moment.
	 */
	public static final String API_POST_SUGGEST = AppConstants.ACCESS_LINK
			+ "chwapp/suggestion";

	public SuggestConnector(Context context) {
		super(context);
	}

	public void putSuggest(String lxfs, String suggest,
			ConnectionCallback<SuggestionJson> cc) {
		String url = formatApiUrlByChaohaowan(API_POST_SUGGEST);
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("phone", lxfs);
		paras.put("mess", suggest);
		paras.put("appVersion", AppConstants.VERSION_NAME);
		paras.put("systemVersion", AppConstants.OSVersion);
		paras.put("model", AppConstants.DeviceModel);
		paras.put("os", "Android");
		this.AsyncPost(url, paras, SuggestionJson.class, cc);
	}

	public class SuggestionJson {
		public String ret;
		public String msg;
		public String data;
	}
}
