/*
 * Serializable data holder for one payload: an ad block wrapping a single nested image item, plus
 * two lists of entries that each carry an id, icon, name, separate Android and iOS download links
 * and a description.
 */
package com.jalnorix.app.ui.faxian;

import java.io.Serializable;
import java.util.List;

public class ZhouShouEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	public Ad ad;
	public List<News> hots;
	public List<News> news;
	public class News {
		public int id;
		public String icon;
		public String name;
		public String android_downurl;
		public String ios_downurl;
		public String desc;
	}
	public class Ad{
		public Ad1 ad1;
		
		public class Ad1{
			public String img; //图片地址
			public String attr; //附加参数
			public String param;//图片地址附加参数
			public String title; //标题名称
		} 
		
	}
}
