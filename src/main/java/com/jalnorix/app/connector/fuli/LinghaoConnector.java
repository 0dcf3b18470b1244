/*
 * Sends a PUT request to the Activity path for one id. The parsed LingHaoResponse reaches only the
 * callback, and the method returns nothing.
 */
package com.jalnorix.app.connector.fuli;

import android.content.Context;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.LingHaoResponse;

/**
 * 领号
 *
 */
public class LinghaoConnector extends Chw_BaseConnector
{

	public LinghaoConnector(Context context)
	{
		super(context);
	}
	
	/**
	 * 接口地址
	 */
	public final String API_Do_Linghao = "/Activity/%d?";
	
	/**
	 * 领号
	 * @param id
	 * @param callback
	 */
	public void Linghao(int id, ConnectionCallback<LingHaoResponse> callback)
	{
		// Id 5 gives "/Activity/5?", and no cache name is passed.
		String url = super.formatApiUrlFormFahao(API_Do_Linghao, id);
		super.AsyncPut(url, LingHaoResponse.class, callback);
	}

}
