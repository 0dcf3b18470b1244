/*
 * Sends a PUT request for a gift, built from its id and a type string. The parsed
 * LingTaoResultJson reaches only the callback: nothing is cached or returned.
 */
package com.jalnorix.app.connector.fuli;

import android.content.Context;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.LingTaoResultJson;

/**
 * 福利 领礼包
 * 
 */
public class LiBaoLingTaoConnector extends Chw_BaseConnector {
	public LiBaoLingTaoConnector(Context context) {
		super(context);
	}

	/**
	 * 接口地址
	 */
	private final String API_Libao_LingTao = "http://api.gifts.example/Activity/%d?a=%s";

	/**
	 * 获取礼包
	 * 
	 * @param libaoId
	 * @param type
	 * @param callback
	 */
	public void getLingTaoResult(int libaoId,String type,
			ConnectionCallback<LingTaoResultJson> callback) {
		// libaoId fills the %d and type fills the %s, so 7 and "x" end the URL with
		// "/Activity/7?a=x".
		String urlString = super.formatApiUrlByChaohaowan(API_Libao_LingTao,libaoId,type);
		AsyncPut(urlString, LingTaoResultJson.class, callback);
	}

}
