package com.jalnorix.app.entity;

/**
 * 
 * 福利领取界面实体
 * 
 */
public class LiBaoInfo {
	/** 标识 */
	public int Id;

	/** 礼包标题 */
	public String Title;

	/** STGame */
	public STGame Game;

	/** 详情 */
	public String Details;

	/** 介绍 */
	public String Prompt;

	/** 礼包总数量 */
	public int AllCount;

	/** 可用数量 */
	public int AvailableCount;

	/** 已加入数量 */
	public int JoinedCount;

	/** 开始时间 */
	public String StartTime;

	/** 开始时间戳 */
	public long StartTimeStamp;

	/** 结束时间 */
	public String EndTime;

	/** 结束时间戳 */
	public long EndTimeStamp;

	/** 状态码 */
	public int StatusCode;

	/** 状态文字 */
	public String StatusText;

	/** 倒计时时间 */
	public String CountdownTime;

	/** 倒计时时间戳 */
	public long CountdownTimeStamp;

	/** 是否已经加入 */
	public boolean HasJoined;

	/** 是否能加入 */
	public boolean CanJoin;

	/** 能继续加入 */
	public boolean CanJoineAgain;

	/** 能预约 */
	public boolean CanReserve;

	/** 是否需要绑定手机 */
	public boolean NeedBindPhone;

	/** 所需点数 */
	public int PointNeeded;

	/** 预约点数 */
	public int ReservePoint;

	/** 平台 */
	public int Platform;

	/** 礼码 */
	public String[] Codes;

	/** 相关主题 */
	public int RelatedTopicId;

	/** ShareInfo */
	public ShareInfoEntity ShareInfo;
}
