package com.jalnorix.app.connector;

import android.content.Context;

import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.BaseResponse;
import com.jalnorix.app.connector.response.MyRecommendedResponse;
import com.jalnorix.app.connector.response.RecommendedGamesResponse;
import com.jalnorix.app.entity.found.FoundJson;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.FileUtils;
import com.jalnorix.app.util.UiUtils;

import java.util.HashMap;

/***
 * 发现 获取应用推荐信息
 *
 */
public class FoundConnector extends Chw_BaseConnector {

	public FoundConnector(Context context) {
		super(context);
	}
	/**
	 * Relative paths without placeholders; the base URL comes from formatApiUrlByChaohaowan.
	 */
	public  final  String API_RECOMMENDED="chwapp/tui_games";
	
	public  final  String API_CHANGE_RECOMMEND="chwapp/guanzhu";
	
	public  final  String API_MY_RECOMMENDED="chwapp/user_guanzhu";

	public  final  String API_FOUND_DATA="chwapp/faxian";

	/**获取推荐列表
	 * @return 缓存数据
	 */
	public RecommendedGamesResponse getRecommendList( ConnectionCallback<RecommendedGamesResponse> callback) {
		String url = formatApiUrlByChaohaowan(API_RECOMMENDED);
		HashMap<String, Object> prarms = new HashMap<String, Object>();
		prarms.put("limit", 0);
		prarms.put("ak", AppConstants.AccessKey);
		prarms.put("dk", AppConstants.DeviceKey);
		// Caches under "recommmented" and returns the copy from that file at call time, which may
		// be null before the first reply is saved.
		return super.AsyncPost(url, "recommmented", prarms, RecommendedGamesResponse.class, callback);
	}
	/**修改推荐状态
	 * @param gid 游戏id
	 * @param type 状态
	 * @param callback 回调
	 */
	public void changeRecommendState(int gid, int type, ConnectionCallback<BaseResponse> callback) {
		String url = formatApiUrlByChaohaowan(API_CHANGE_RECOMMEND);
		HashMap<String, Object> prarms = new HashMap<String, Object>();
		prarms.put("gid", gid);
		prarms.put("type", type);
		prarms.put("ak", AppConstants.AccessKey);
		prarms.put("dk", AppConstants.DeviceKey);
		UiUtils.log("gid == "+gid+ "   type  "+type);
		super.AsyncPost(url, prarms, BaseResponse.class, callback);
	}
	/**
	 * 获取我的推荐列表
	 * @param page 页码
	 * @param limit 每页条数
	 * @param callback 回调
	 */
	public void getMyRecommendList(int page,int limit,  ConnectionCallback<MyRecommendedResponse> callback) {
		String url = formatApiUrlByChaohaowan(API_MY_RECOMMENDED);
		HashMap<String, Object> prarms = new HashMap<String, Object>();
		prarms.put("page", page);
		prarms.put("limit", limit);
		prarms.put("ak", AppConstants.AccessKey);
		prarms.put("dk", AppConstants.DeviceKey);
		super.AsyncPost(url, prarms, MyRecommendedResponse.class, callback);
	}
	/**
	 * 获取发现页内容
	 * @param callback 回调
	 */
	public void getFoundData( ConnectionCallback<FoundJson> callback) {
		String url = formatApiUrlByChaohaowan(API_FOUND_DATA);
		HashMap<String, Object> prarms = new HashMap<String, Object>();
		prarms.put("ak", AppConstants.AccessKey);
		prarms.put("dk", AppConstants.DeviceKey);
		// Same cache name that getFoundDataCache reads, so that method shows the last saved
		// discovery reply.
		super.AsyncPost(url, found_data_cache, prarms, FoundJson.class, callback);
	}
	public  final  String found_data_cache = "found_data_cache.txt";

	public FoundJson getFoundDataCache() {
		// Synchronous file read with no network call; context must be set.
		return FileUtils.getCacheData(context,found_data_cache, FoundJson.class);
	}
}
