/*
 * Posts for the home page's daily hot data with no parameters, names it "IndexHot" for the base
 * connector, and returns the IndexHot that AsyncPost gives back.
 */
package com.jalnorix.app.connector.home;

import android.content.Context;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.IndexHot;

/**
 * 首页今日热门
 *
 */
public class IndexHomeHotConnector extends Chw_BaseConnector {
	public final String API_HOME_HOT="chwapp/index_data";//今日热门的数据
	
	public IndexHomeHotConnector(Context context) {
		super(context);
	}
	/** 设置今日热门数据 **/
	public IndexHot setIndexHot(ConnectionCallback<IndexHot> callback){
		String api=formatApiUrlByChaohaowan(API_HOME_HOT);
		return super.AsyncPost(api, "IndexHot", IndexHot.class, callback);
	}
}
