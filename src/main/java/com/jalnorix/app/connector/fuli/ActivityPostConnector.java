package com.jalnorix.app.connector.fuli;

import android.content.Context;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.ActivityPostJson;

/**
 * 活动情报连接类
 * 
 *
 */
public class ActivityPostConnector extends Chw_BaseConnector
{
	
	private static final String TAG = "ActivityPostConnector";
	
	public ActivityPostConnector(Context context)
	{
		super(context);
	}
	
	/**
	 * 接口地址
	 */
	public final String API_ActivityPost = "/ActivityPost?type=%d&page=%d&pl=5";
	

	/**
	 * 刷新活动情报内容
	 * @param type
	 * @param currentPage
	 * @param callback
	 */
	public ActivityPostJson getActivityPostSource(int type,int currentPage,
			ConnectionCallback<ActivityPostJson> callback)
	{
		// type and currentPage fill the two %d slots in that order; the page size stays at 5
		// because it is fixed in the path.
		String urlString = super.formatApiUrlFormFahao(API_ActivityPost, type,currentPage);
		// One cache per type and page, e.g. page 1 of type 3 is cached as "activityPostCache3_1",
		// so a first page never returns the cache of a later one.
		String cacheName = "activityPostCache" + type + "_" + currentPage;
		return super.AsyncGet(urlString, cacheName, ActivityPostJson.class, callback);
	}
}
