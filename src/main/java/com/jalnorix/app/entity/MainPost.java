package com.jalnorix.app.entity;

import java.util.ArrayList;
import java.util.List;

public class MainPost {
    /** 内容信息实体 */

    /** 帖子概要 */
    public String Brief;

    /** 帖子 ID */
    public String Id;

    /** 帖子状态 */
    public String PostStatus;

    /** 是否能评论 */
    public boolean CanComment;

    /** 是否有删除按钮 */
    public boolean CanDelete;

    /** 是否有编辑按钮 */
    public boolean CanEdit;

    /** 是否有作者弹出标识 */
    public boolean IsSelf;

    /** 是否主题发布者 */
    public boolean IsTopicPublisher;

    /** 评论数量 */
    public int CommentCount;

    /** 最后更新时间 */
    public String LastUpdateTime;

    /** 楼层 */
    public int Floor;

    /** 楼层名称 */
    public String FloorName;

    /** 赞的点击数量 */
    public int VoteGoodCount;

    /** 踩的点击数量 */
    public int VoteBadCount;

    /** 用户是否赞了 */
    public boolean UserVoteGood;

    /** 用户是否踩了 */
    public boolean UserVoteBad;

    /** 浏览数量 */
    public int ViewCount;

    /** 帖子内容 */
    public String Body;

    /** 作者详情 */
    public Author Author;

    /**
     * Starts as an empty list; parsed data may replace it.
     */
    public List<ImageInfo> Attachments = new ArrayList<ImageInfo>();

    public List<String> Images = new ArrayList<String>();

}
