/*
 * Plain data holder for a post author's profile, read through public fields such as Nickname,
 * Avatar and forum level.
 */
package com.jalnorix.app.entity;

/**
 * 
 * 个人资料
 * 
 */
public class Author {

	public int AdminLevel;

	public String AdminTitle;

	public String Avatar;

	/** 社区等级 */
	public int ForumLevel;

	public String ForumTitle;

	public double Gold;

	/** ID */
	public String Id;

	public int Level;

	public String Nickname;

	public int Point;

	public int TopicCount;
}
