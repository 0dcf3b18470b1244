package com.jalnorix.app.connector.fuli;

import android.content.Context;
import android.net.Uri;

import com.jalnorix.app.connector.Chw_BaseConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.GiftEntityJson;

public class SearchLibaoConnecter extends Chw_BaseConnector {
	public SearchLibaoConnecter(Context context) {
		super(context);
}

	/**
	 * Placeholders are filled in order: searchTerm, type, page and pl. The search text goes in
	 * URL-encoded.
	 */
	public final String API_SearcheLibao = "/ActivityList?searchTerm=%s&palatform=2&type=%d&page=%d&pl=%d";
	public GiftEntityJson getSearchLibaoSource(String search,int type,int page,int pageSize,
			ConnectionCallback<GiftEntityJson> callback) {
		String urlString = super
				.formatApiUrlFormFahao(API_SearcheLibao,Uri.encode(search),type,page,pageSize);
		// Cached per search text, type and page, so each page of each type keeps its own cache.
		return super.AsyncGet(urlString, search+"_"+type+"_"+page+"_search",
				GiftEntityJson.class, callback);
	}
}
