package com.jalnorix.app.entity;

/**
 * Used as the Game of gift entities; LiBaoListInfo.getGame creates an empty one when it is absent.
 */
public class STGame {

	/** 游戏 ID */
	public int Id;

	/** 游戏名 */
	public String Name;

	/** 游戏图标 */
	public String Icon;
}
