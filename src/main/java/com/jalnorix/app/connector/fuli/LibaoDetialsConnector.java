/*
 * Fetches the details of one gift by id through AsyncGet. It returns AsyncGet's result and passes
 * the response to the callback.
 */
package com.jalnorix.app.connector.fuli;

import android.content.Context;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.GiftDetialsJson;

public class LibaoDetialsConnector extends Chw_BaseConnector {
	public LibaoDetialsConnector(Context context) {
		super(context);
	}

	/**
	 * 接口地址
	 */
	public final String API_LibaoDetails = "/Activity?Id=%d";

	public static final String CACHENAME_LIBAODETIAL = "LibaoDetailsCache";

	public GiftDetialsJson getGiftDetialsSource(int Id,
			ConnectionCallback<GiftDetialsJson> callback) {
		String urlString = super.formatApiUrlFormFahao(API_LibaoDetails, Id);
		// The id prefixes the cache name, so 42 gives "42_LibaoDetailsCache" and each gift is
		// cached separately.
		return super.AsyncGet(urlString, Id+"_"+CACHENAME_LIBAODETIAL,
				GiftDetialsJson.class, callback);
	}
}
