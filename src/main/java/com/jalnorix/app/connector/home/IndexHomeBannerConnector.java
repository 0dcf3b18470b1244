/*
 * Fetches the home banner data by GET under a fixed cache name and returns whatever is already
 * cached under that same name.
 */
package com.jalnorix.app.connector.home;

import android.content.Context;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.BannerDataResponse;

/**
 * 首页滚动广告条
 *
 */
public class IndexHomeBannerConnector extends Chw_BaseConnector {
	public final static String Api_Banner_IDS = "http://api.newsportal.example/index.php?c=Api&a=chwad_app_banner&ids=%d&app=chw";
	
	protected String bannerCacheDataName="CHW_BannerCache_NewData";
	
	public IndexHomeBannerConnector(Context context) {
		super(context);
	}
	
	public BannerDataResponse getBannerData(int ids, ConnectionCallback<BannerDataResponse> callback){
		// ids is passed beside a template whose only placeholder is %d.
		String api=formatApiUrlByChaohaowan(Api_Banner_IDS, ids);
		this.AsyncGet(api, bannerCacheDataName, BannerDataResponse.class, callback);
		// This is the cache read on this call; fresh data from the request arrives through the
		// callback.
		return getBannerDataCache();
	}
	
	/**获取广告条的缓存数据**/
	public BannerDataResponse getBannerDataCache(){
		return super.getCacheDataByName(bannerCacheDataName, BannerDataResponse.class);
	}



}
