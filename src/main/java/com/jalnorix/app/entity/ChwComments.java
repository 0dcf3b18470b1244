/*
 * Holds one comment with its target post, text, vote counts and ctime.
 */
package com.jalnorix.app.entity;

public class ChwComments{
	public int id;
	public int type;
	public IndexBase post;
	public String text;
	public int good_count;
	public int bad_count;
	public long ctime;
}
