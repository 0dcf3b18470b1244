/*
 * Hot game entry holding id, name and icon, with the id kept as a string.
 */
package com.jalnorix.app.entity;

import java.io.Serializable;

/**
 * @ClassName: IndexHotGames
 */
public class IndexHotGames implements Serializable {
	private static final long serialVersionUID = -2634448514678594612L;
	
	public String id;

	public String name;

	public String icon;
}
