/*
 * Loads the home page content. getHomeSource fills the platform value into the Home path, then
 * returns whatever AsyncGet returns while the callback gets the response. getCacheFuliHomeInfo
 * reads the cache under the same name without making any request.
 */
package com.jalnorix.app.connector.fuli;

import android.content.Context;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.FuliHomeInfoResponse;
import com.jalnorix.app.util.FileUtils;

/**
 * 福利首页content
 * 
 */
public class FuliHomeConnector extends Chw_BaseConnector {
	public FuliHomeConnector(Context context) {
		super(context);
	}

	public final String API_Home = "/Home?version=2&platform=%d";

	/**
	 * Public and static, so other code can reach the cache that both methods here share.
	 */
	public static final String FULIHOMEINFO_CACHENAME = "homeInfoCache";

	
	public FuliHomeInfoResponse getHomeSource(
			ConnectionCallback<FuliHomeInfoResponse> callback) {
		// The 2 fills the platform placeholder, giving "/Home?version=2&platform=2".
		String urlString = super.formatApiUrlFormFahao(API_Home, 2);
		return super.AsyncGet(urlString, FULIHOMEINFO_CACHENAME, FuliHomeInfoResponse.class, callback);
	}
	
	public FuliHomeInfoResponse getCacheFuliHomeInfo() {
		return FileUtils.getCacheData(context, FULIHOMEINFO_CACHENAME,
				FuliHomeInfoResponse.class);
	}
}
