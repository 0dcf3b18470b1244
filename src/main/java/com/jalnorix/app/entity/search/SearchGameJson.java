/*
 * Game search result: ret and msg strings, with a page number, a count and a list of GamesEntity
 * items.
 */
package com.jalnorix.app.entity.search;

import com.jalnorix.app.entity.GamesEntity;

import java.util.List;

public class SearchGameJson {
	public String ret;
	public String msg;
	public SearchGameList data;

	public class SearchGameList {
		public int page;
		public int count;
		public List<GamesEntity> list;
	}

}
