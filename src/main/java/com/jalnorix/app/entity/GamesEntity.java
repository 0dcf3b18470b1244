/*
 * Game record with name, icon, url and follow flag, whose identity is its id alone.
 */
package com.jalnorix.app.entity;

import java.io.Serializable;

/**
 * 
 * 游戏实体类
 * 
 */
public class GamesEntity implements Serializable {

	/** id */
	public int id;

	/** icon */
	public String icon;

	/** name */
	public String name;

	/** descinfo */
	public String descinfo;

	/** url */
	public String url;

	/** 是否关注了 */
	public int guanzhu;

	/** 同一个游戏（id 相同）在推荐列表和我的关注里是不同的对象 */
	@Override
	public boolean equals(Object o) {
		// Entries with id 7 are equal whatever guanzhu holds; hashCode then returns 7 for both.
		return o instanceof GamesEntity && ((GamesEntity) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

}
