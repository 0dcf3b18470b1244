/*
 * Fetches the weekly games listing with an async POST and reads back a cached copy. getFaXianCache
 * looks up the same "API_ZHOUSHOU" name that getFaXian passes to AsyncPost, which is how the two
 * pair up through the base connector.
 */
package com.jalnorix.app.ui.faxian;

import android.content.Context;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;

public class FaXianConnector extends Chw_BaseConnector {
	
	private final String API_BASE = "http://api.app.example";
	private final String API_ZHOUSHOU = API_BASE + "/chwapp/faxian_zs";

	public FaXianConnector(Context context) {
		super(context);
	}

	public void getFaXian(ConnectionCallback<ZhouShouResponse> callback){
		String url = formatApiUrlByChaohaowan(API_ZHOUSHOU);
		super.AsyncPost(url, "API_ZHOUSHOU", ZhouShouResponse.class, callback);
	}
	
	public ZhouShouResponse getFaXianCache(){
		return	getCacheDataByName("API_ZHOUSHOU", ZhouShouResponse.class);
	}
}
