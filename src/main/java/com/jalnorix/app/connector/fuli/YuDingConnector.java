/*
 * Sends a PUT request to the Book path for one id, through the method named Linghao. The reply is
 * parsed as LingHaoResponse and goes only to the callback.
 */
package com.jalnorix.app.connector.fuli;

import android.content.Context;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.LingHaoResponse;

/**
 * 预订活动
 *
 */
public class YuDingConnector extends Chw_BaseConnector
{

	public YuDingConnector(Context context)
	{
		super(context);
	}
	
	/**
	 * 接口地址
	 */
	public final String API_Do_YuDing = "/Book/%d?";
	
	/**
	 * 预订活动
	 * @param id
	 * @param callback
	 */
	public void Linghao(int id, ConnectionCallback<LingHaoResponse> callback)
	{
		// Id 5 gives "/Book/5?"; nothing is cached or returned.
		String url = super.formatApiUrlFormFahao(API_Do_YuDing, id);
		super.AsyncPut(url, LingHaoResponse.class, callback);
	}

}
