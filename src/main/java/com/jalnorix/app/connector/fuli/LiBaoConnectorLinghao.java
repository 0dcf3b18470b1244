/*
 * Requests one page of the activity list for a type and page number. The request goes through
 * AsyncGet under a single fixed cache name, and AsyncGet's return value is passed back to the
 * caller.
 */
package com.jalnorix.app.connector.fuli;

import android.content.Context;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.GiftEntityJson;

/**
 * 福利 领号专区content
 * 
 */
public class LiBaoConnectorLinghao extends Chw_BaseConnector {
	public LiBaoConnectorLinghao(Context context) {
		super(context);
	}
	
	public final String API_Linghao = "/ActivityList?platform=2&type=%d&page=%d&pl=%d"; 
	
	/**
	 * Every type and page is stored under this one name.
	 */
	public static final String CACHENAME_LINGHAO = "LingHaoInfoCache";
	
	/**
	 * 刷新领号专区内容
	 * @param type
	 * @param pages
	 * @param callback
	 */
	public GiftEntityJson getLinghaoSource(int type, int pages,
			ConnectionCallback<GiftEntityJson> callback)
	{
		// Page size is fixed at 10, so type 1 and page 2 give
		// "/ActivityList?platform=2&type=1&page=2&pl=10".
		String urlString = super.formatApiUrlFormFahao(API_Linghao, type,pages,10);
		return super.AsyncGet(urlString, CACHENAME_LINGHAO, GiftEntityJson.class, callback);
	}

}
