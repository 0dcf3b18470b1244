/*
 * Shared feed item record: common fields, then fields for articles, for items from two sources and
 * for videos.
 */
package com.jalnorix.app.entity;

import java.io.Serializable;

/**
 * @ClassName: IndexBase
 */
public class IndexBase implements Serializable {

	private static final long serialVersionUID = 3653318849340286068L;

	// 公共字段
	public int id;
	public int type;
	public String name;
	public String param;
	public String pdate_str;
	public String url;
	public int looks;

	// 文章
	public long pdate;
	public String title;
	public String content;
	public String picture;
	public String[] tag;

	public String summary;
	/**
	 * author and category both use the nested Category type, each holding only an id and a name.
	 */
	public Category author;
	public Category category;

	// 文章来自chw
	public String stitle;
	public String img;

	// 文章来自gamedog
	public String cname;

	// 视频
	public long vtime;
	public String attr;

	public class Category implements Serializable {
		private static final long serialVersionUID = 1L;

		public int id;
		public String name;

	}

}
