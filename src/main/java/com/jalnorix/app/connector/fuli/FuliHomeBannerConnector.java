/*
 * Fetches slider banner data and also hands back the copy stored on disk. getLibaoBanner starts
 * AsyncGet under the file name homeBannerCache.txt and then reads that same file through
 * getLibaoBannerCacheData. The caller gets the stored copy as the return value and the response
 * later through the callback.
 */
package com.jalnorix.app.connector.fuli;

import android.content.Context;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.LiBaoBannerJson;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.FileUtils;

public class FuliHomeBannerConnector extends Chw_BaseConnector {
	public FuliHomeBannerConnector(Context context) {
		super(context);
	}

	/**
	 * 接口地址
	 */
	private final String API_Slider = AppConstants.ACCESS_FaHao + "/slider";

	/**
	 * 礼包的缓存文件名
	 */
	private final String libaobannerCacheFile = "homeBannerCache.txt";

	/**
	 * 获取礼包
	 * 
	 * @param callback
	 */
	public LiBaoBannerJson getLibaoBanner(
			ConnectionCallback<LiBaoBannerJson> callback) {
		String urlString = super.formatApiUrlByChaohaowan(API_Slider);
		AsyncGet(urlString, libaobannerCacheFile, LiBaoBannerJson.class,
				callback);
		// The value returned is the one read from the cache file here, not the value from
		// AsyncGet, which is ignored.
		return getLibaoBannerCacheData();
	}

	/**
	 * 获取缓存的首页实体
	 */
	public LiBaoBannerJson getLibaoBannerCacheData() {
		// Uses the same file name that getLibaoBanner gives AsyncGet, so both refer to one cache.
		return FileUtils.getCacheData(context,
				libaobannerCacheFile, LiBaoBannerJson.class);
	}
}
