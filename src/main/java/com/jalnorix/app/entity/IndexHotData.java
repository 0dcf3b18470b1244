/*
 * Holds the hot game list and the post list of IndexBase items.
 */
package com.jalnorix.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: IndexHotData
 */
public class IndexHotData implements Serializable {
	public List<GamesEntity> hot_game;

	public List<IndexBase> post_list;
}
