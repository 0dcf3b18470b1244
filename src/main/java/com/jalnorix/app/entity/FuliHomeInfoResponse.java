/*
 * Aggregates the welfare home page lists: activity posts, hot boards, and hot and recommended gift
 * activities sharing one type.
 */
package com.jalnorix.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 福利中心主页实体
 * 
 */
public class FuliHomeInfoResponse implements Serializable{

	private static final long serialVersionUID = -985902445455409237L;

	public List<ActivityPosts> ActivityPosts;

	public List<HotBoards> HotBoards;

	public List<HotGiftsActivity> HotGiftsActivity;
	public List<HotGiftsActivity> RecomGiftsActivity;

}
