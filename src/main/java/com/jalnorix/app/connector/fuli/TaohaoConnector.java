/*
 * Sends a PUT request to the Tao path for one id. The parsed TaoHaoResponse reaches only the
 * callback, and the method returns nothing.
 */
package com.jalnorix.app.connector.fuli;

import android.content.Context;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.TaoHaoResponse;

/**
 * 淘号
 *
 */
public class TaohaoConnector extends Chw_BaseConnector
{

	public TaohaoConnector(Context context)
	{
		super(context);
	}
	
	/**
	 * 接口地址
	 */
	public final String API_Do_Taohao = "/Tao/%d?";
	
	/**
	 * 淘号
	 * @param id
	 * @param callback
	 */
	public void Taohao(int id, ConnectionCallback<TaoHaoResponse> callback)
	{
		// Id 5 gives "/Tao/5?", and no cache name is passed.
		String url = super.formatApiUrlFormFahao(API_Do_Taohao, id);
		super.AsyncPut(url, TaoHaoResponse.class, callback);
	}

}
