/*
 * Builds requests for the search endpoints and passes each, with a response class and callback, to
 * the inherited AsyncPost. Hot words take no input. Articles are paged by the last shown item's id
 * and publish date. Games are paged by page number.
 */
package com.jalnorix.app.connector;

import android.content.Context;
import android.net.Uri;

import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.search.SearchArticleJson;
import com.jalnorix.app.entity.search.SearchGameJson;

import java.util.HashMap;
import java.util.Map;

public class SearchConnector extends Chw_BaseConnector {

	public final String API_SearchHotWords = "chwapp/keyword";

	public final String hotWord = "SearchHotWord";

	public final String API_SearchArticle = "http://rpc.api.gamesite.example/posts/search_forapp";

	/**
	 * The placeholders take keyword (URL-encoded), page and limit in that order, so a string and
	 * two ints must be passed to match the %s and %d slots.
	 */
	public final String API_SearchGames = "http://rpc.api.gamesite.example/games/search?keyword=%s&page=%d&limit=%d";

	public SearchConnector(Context context) {
		super(context);
	}

	public SearchHotWord searchHotWords(ConnectionCallback<SearchHotWord> cc) {
		String url = formatApiUrlByChaohaowan(API_SearchHotWords);
		// Passes hotWord between the URL and the class, and returns whatever that AsyncPost
		// overload returns; the two search methods return nothing.
		return this.AsyncPost(url, hotWord, SearchHotWord.class, cc);
	}

	public void searchArticles(String keyword, int lastId, long last_pdate,
			int limit, ConnectionCallback<SearchArticleJson> cc) {
		String urlString = formatApiUrlByChaohaowan(API_SearchArticle);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("keyword", keyword);
		// Articles page by cursor: the id and pdate of the last item already shown, not a page
		// number.
		param.put("last_id", lastId);
		param.put("last_pdate", last_pdate);
		param.put("limit", limit);
		this.AsyncPost(urlString, param, SearchArticleJson.class, cc);
	}

	public void searchGames(String keyword, int page, int limit,
			ConnectionCallback<SearchGameJson> cc) {
		// Uri.encode turns a keyword such as "a b" into "a%20b", so spaces or & in it can't break
		// the query string.
		String urlString = formatApiUrlByChaohaowan(API_SearchGames, Uri.encode(keyword),
				page, limit);
		this.AsyncPost(urlString, SearchGameJson.class, cc);
	}

	public class SearchHotWord {
		public String ret;
		public String[] data;
	}
}
