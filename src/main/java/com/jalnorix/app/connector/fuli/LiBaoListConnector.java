/*
 * Fetches pages of the gift list, and only page 0 is cached. For page 0 the request goes out under
 * libaoCacheName and the stored copy is returned at once. Any other page is requested without a
 * cache name and the method returns null, so the callback is the only source of its data.
 */
package com.jalnorix.app.connector.fuli;

import android.content.Context;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.LiBaoListJson;
import com.jalnorix.app.util.FileUtils;

/**
 * 福利 礼包列表数据
 * 
 */
public class LiBaoListConnector extends Chw_BaseConnector {
	public LiBaoListConnector(Context context) {
		super(context);
	}

	/**
	 * 接口地址
	 */
	private final String API_Libao_List = "http://api.gifts.example/ActivityList?platform=2&type=%d&page=%d&pl=25";

	/**
	 * 礼包的缓存文件名
	 */
	private final String libaoCacheName = "LibaoCacheData";

	/**
	 * 获取礼包，第一页同时返回缓存数据
	 * 
	 * @param page_id
	 * @param page
	 * @param callback
	 */
	public LiBaoListJson getLibaoList(int page_id, int page,
			ConnectionCallback<LiBaoListJson> callback) {
		LiBaoListJson mLiBaoList = null;
		String urlString = super.formatApiUrlFormFahao(API_Libao_List,
				page_id, page);
		// Page 0 is the only page backed by the cache and by an immediate cached return value.
		if (page == 0) {
			AsyncGet(urlString, libaoCacheName, LiBaoListJson.class,
					callback);
			mLiBaoList = getLibaoListCacheData();
		} else {
			// This overload takes no cache name, so later pages are never requested under
			// libaoCacheName.
			AsyncGet(urlString, LiBaoListJson.class, callback);
		}
		// Stays null for any page other than 0, such as page 1.
		return mLiBaoList;
	}

	/**
	 * 获取缓存的礼包列表
	 */
	public LiBaoListJson getLibaoListCacheData() {
		return FileUtils.getCacheData(context,
				libaoCacheName, LiBaoListJson.class);
	}
}
