package com.jalnorix.app.entity;

import java.util.ArrayList;
import java.util.List;

public class ArticleInfoResponse {
	/** 帖子标识 */
	public String Id;

	/** 标题 */
	public String Title;

	/** 标题是否加粗 */
	public String TitleStyleBold;

	/** 标题颜色 */
	public String TitleStyleColor;

	/** 标题颜色名 */
	public String TitleStyleColorName;

	/** 分类 */
	public String PostTypeId;

	/** 分类名称 */
	public String PostTypeName;

	/** 分类颜色名称 */
	public String PostTypeStyleColorName;

	/** 创建时间 */
	public String CreateTime;

	/** 最后回复时间 */
	public String LastUpdateTime;

	/** 最后回复用户 */
	public UserInfoResponse LastRepliedBy;

	/** 回复次数 */
	public int ReplyCount;

	/** 查看次数 */
	public int ViewCount;

	/** 标题概要 */
	public String Brief;

	/** 置顶 */
	public boolean IsTop;

	/** 加精 */
	public boolean IsDigest;

	/** 主题状态 */
	public String TopicStatus;

	/** 投票主题 */
	public boolean IsVoteTopic;

	/** 赌博主题 */
	public boolean IsBetTopic;

	/** 创建的作者 */
	public UserInfoResponse CreatedBy;

	/** 轮播 */
	public boolean IsRotate;

	/** 添加删除按钮 */
	public boolean CanDelete;

	/** 添加编辑按钮 */
	public boolean CanEdit;

	/** 是否能回复 */
	public boolean CanReply;

	/** 主题帖子 */
	public List<String> ForumIds = new ArrayList<String>();

	/** 主题内容详情 */
	public MainPost MainPost;

	/**
	 * Starts empty rather than null, so callers can iterate without a null check unless parsing
	 * sets it to null.
	 */
	public List<String> Pictures = new ArrayList<String>();

	/** 分享信息实体类 */
	public ShareInfoEntity ShareInfo;
}
