package com.jalnorix.app.entity;

import java.io.Serializable;

/**
 * 福利详情json返回实体
 */
public class GiftDetialsJson implements Serializable {

	/** 标识 */
	public int Id;

	/** 标题 */
	public String Title;

	/** 图标 */
	public String Icon;

	/** 详情 */
	public String AppDetails;

	/** 网页详情 */
	public String WeixinDetails;

	/**
	 * Sits beside AppDetails and WeixinDetails as a third detail text.
	 */
	public String SiteDetails;

	/** 使用方法 */
	public String HowToUse;

	/** 注意事项 */
	public String Attentesions;

	/** 提示 */
	public String Prompt;

	/** 平台 */
	public int Platform;

	/** 状态码 */
	public int StatusCode;

	/** 状态消息 */
	public String StatusText;

	/** 开始时间 */
	public String StartTime;

	/** 开始时间戳 */
	public String StartTimeStamp;

	/** 结束时间 */
	public String EndTime;

	/** 结束时间戳 */
	public int EndTimeStamp;

	/** 倒计时时间 */
	public String CountdownTime;

	/** 倒计时时间戳 */
	public String CountdownTimeStamp;

	/** 礼包总数量 */
	public int Qty;

	/** 平台的可用QTY */
	public int AvailableQty;

	/** 平台的JoinQty */
	public int JoinQty;

	/** App总数量 */
	public int SiteQty;

	/** App剩余 */
	public int SiteAvailableQty;

	/** App已领取 */
	public int SiteJoinQty;

	/** 微信总数量 */
	public int WeixinQty;

	/** 微信剩余 */
	public int WeixinAvailableQty;

	/** 微信已领取 */
	public int WeixinJoinQty;

	/** 是否已经加入 */
	public boolean HasJoin;

	/** 是否可以加入 */
	public boolean CanJoin;

	/** 可以继续加入 */
	public boolean CanJoineAgain;

	/** 能预订 */
	public boolean CanReserve;

	/** 预订点数 */
	public int ReservePoint;

	/** 是否需要绑定手机 */
	public boolean NeedBindPhone;

	/** 点数需求 */
	public int PointNeeded;

	/** 是否预定 */
	public boolean HasBooked;

	/** TqBoardId */
	public String TqBoardId;

	/** 游戏区域地址 */
	public String GameAreaUrl;

	/** 相关主题 */
	public int RelatedTopicId;

	/** 游戏 */
	public STGame Game;

	/** 分享信息实体类 */
	public ShareInfoEntity ShareInfo;
}
