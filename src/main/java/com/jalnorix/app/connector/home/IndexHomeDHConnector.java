/*
 * Requests the channel navigation tags and reads the cached copy back under the name
 * "IndexResponse".
 */
package com.jalnorix.app.connector.home;

import android.content.Context;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.IndexResponse;
import com.jalnorix.app.util.FileUtils;

public class IndexHomeDHConnector extends Chw_BaseConnector {
	
	public final String API_HOME_TAG = "chwapp/nav";//频道(标签导航)的数据
	
	public IndexHomeDHConnector(Context context) {
		super(context);
	}
	/**设置标签数据**/
	public IndexResponse setIndexTag(ConnectionCallback<IndexResponse> callback){
		String api = formatApiUrlByChaohaowan(API_HOME_TAG);
		// getIndexTag below reads back this same name, so the two strings must change together.
		this.AsyncPost(api, "IndexResponse", IndexResponse.class, callback);
		return getIndexTag();
	}
	/** 从缓存中读取频道数据 **/
	public IndexResponse getIndexTag(){
		return  FileUtils.getCacheData(context, "IndexResponse", IndexResponse.class);
	}

}
