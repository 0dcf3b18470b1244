package com.jalnorix.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 评论回复实体
 * 
 */
public class Replay implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean Ok;

	public String Reason;

	/** 是否主题发布者 */
	public boolean IsTopicPublisher;

	/** 是否能评论 */
	public boolean CanComment;

	/** 是否能删除 */
	public boolean CanDelete;

	/** 是否能编辑 */
	public boolean CanEdit;

	/** 是否自己的帖子 */
	public boolean IsSelf;

	/** 回复 ID */
	public String Id;

	/** 评论总数 */
	public int CommentCount;

	/** 评论更新时间 */
	public String LastUpdateTime;

	/** 用户点赞 */
	public boolean UserVoteGood;

	/** 用户踩了 */
	public boolean UserVoteBad;

	/** 赞总数量 */
	public int VoteGoodCount;

	/** 踩总数量 */
	public int VoteBadCount;

	/**
	 * Array of floats, separate from the integer vote counts above.
	 */
	public float[] VoteInfo;

	/** 内容 */
	public String Body;

	/** 楼层 */
	public int Floor;

	/** 楼层日期 */
	public String FloorName;

	/** 图片 */
	public String[] Images;

	/** 作者信息 */
	public UserInfoResponse Author;

	/** 附件信息 */
	public ImageInfo[] Attachments;

	/** 回复列表 */
	public List<ReplyComment> Comments;

	/** 最后更新时间 */
	public String LastUpdateTimeStamp;

}
