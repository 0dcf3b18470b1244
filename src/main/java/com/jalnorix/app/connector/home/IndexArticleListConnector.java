/*
 * Builds request parameters for channel article lists, home-page video data and single-article
 * details, then hands each request and the caller's callback to the inherited asynchronous post
 * helper. Every endpoint string, absolute or relative, goes through formatApiUrlByChaohaowan
 * first. The three list methods pass the same cache name, "IndexArticle" plus the channel id, so
 * for channel "5" all of them use "IndexArticle5" and share one cached entry.
 */
package com.jalnorix.app.connector.home;

import android.content.Context;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.ArticleDetailResponse;
import com.jalnorix.app.entity.IndexArticle;
import com.jalnorix.app.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class IndexArticleListConnector extends Chw_BaseConnector {

	public final static String API_HOME_TAG_ACG = "http://rpc.api.newsportal.example/posts/get_acgpost_bycid_forapp";//关联ACG社区的标签数据
	public final static String API_HOME_TAG = "http://rpc.api.newsportal.example/posts/get_post_bycid_forapp";//全部标签的数据
	public final static String API_VIDEO_INDEX="chwapp/video_data";//首页视频的数据
	public final static String API_ARTICL_DETAIL="http://rpc.api.newsportal.example/posts/get_post_info";//文章内容的接口
	public IndexArticleListConnector(Context context) {
		super(context);
	}
	/**
	 * @param cid  频道id
	 */
	public IndexArticle setArticleList(String cid, int last_id, long last_pdate, int type, ConnectionCallback<IndexArticle> callback){
		String api = formatApiUrlByChaohaowan(API_HOME_TAG);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid);
		params.put("last_id", last_id);
		params.put("last_pdate", last_pdate);
		params.put("type", type);
		// The returned IndexArticle comes straight from AsyncPost; cid, last_id, last_pdate and
		// type are forwarded unchanged as post parameters.
		return super.AsyncPost(api, "IndexArticle"+cid, params, IndexArticle.class, callback);
	}
	/**
	 * 关联ACG社区的标签文章
	 * @param cid  频道id
	 */
	public IndexArticle setArticleListByAcg(String cid, int last_id, long last_pdate, int type, ConnectionCallback<IndexArticle> callback){
		String api = formatApiUrlByChaohaowan(API_HOME_TAG_ACG);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid);
		params.put("last_id", last_id);
		params.put("last_pdate", last_pdate);
		// Only this list request carries a page size; the other two list methods send no limit
		// parameter.
		params.put("limit", 10);//每页个数
		params.put("type", type);
		return super.AsyncPost(api, "IndexArticle"+cid, params, IndexArticle.class, callback);
	}
	/**
	 * 首页视频的数据接口
	 * @param cid  频道id
	 */
	public IndexArticle setArticleListVideoIndex(String cid, int last_id, long last_pdate, int type, ConnectionCallback<IndexArticle> callback){
		// API_VIDEO_INDEX is a relative path, unlike the two absolute list URLs, yet it is
		// formatted the same way.
		String api = formatApiUrlByChaohaowan(API_VIDEO_INDEX);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid);
		params.put("last_id", last_id);
		params.put("last_pdate", last_pdate);
		params.put("type", type);
		return super.AsyncPost(api, "IndexArticle"+cid, params, IndexArticle.class, callback);
	}
/**
 * 文章内容的接口
 * @param name 标签的id
 */
	public void getArticleDetail(String name,final int id,ConnectionCallback<ArticleDetailResponse> callback){
		String api=formatApiUrlByChaohaowan(API_ARTICL_DETAIL);
		Map<String, Object>params=new HashMap<String, Object>();
		params.put("name", name);
		params.put("id",id);
		UiUtils.log("name ==  "+name+"  id  "+id);
		// This overload takes no cache name, and the method returns nothing, so the detail reaches
		// the caller only through the callback.
		super.AsyncPost(api, params, ArticleDetailResponse.class, callback);
	}
}
