/*
 * Holds a comment response: a code and Ok string plus an Info result carrying the comment's body,
 * floor, votes, images and author.
 */
package com.jalnorix.app.entity;

import java.io.Serializable;

/**
 * 
 * 评论内容实体列表
 * 
 */
public class CommentResponse implements Serializable{

	public String Code;

	public String Ok;

	public Info Result;

	/**
	 * @ClassName: Info
	 * @Description: 内部类
	 */
	public class Info implements Serializable {

		/**
		 * Inside this class the type UserInfo names the nested class below, not the package-level
		 * UserInfo, because a member type shadows it.
		 */
		public UserInfo Author;
		public  boolean CanComment ;
		public String PostStatus;
		public boolean IsTopicPublisher;
		public boolean CanDelete;
		public boolean CanEdit;
		public boolean IsSelf;
		public String Id;
		public String CommentCount;
		public String LastUpdateTime;
		public String LastUpdateTimeStamp;
		public String[] Images;
		public int Floor;
		public String FloorName;
		public String VoteBadCount;
		public int VoteGoodCount;
		public boolean UserVoteBad;
		public boolean UserVoteGood;
		public String Body;
		/**
		 * Images carries plain strings, while Attachments carries ImageInfo entries with Id, Url
		 * and ThumbnailUrl.
		 */
		public ImageInfo[] Attachments;
		

	}

	/**
	 * @ClassName: UserInfo
	 * @Description: 内部类
	 */
	public class UserInfo implements Serializable {

		public String ID;
		public String Nickname;
		public String Avatar;
		public String PoString;
		public String AdminLevel;
		public String Gender;
		public String TopicCount;
		public String Level;
		public String ForumLevel;
		public String ForumTitle;
		public float Gold;
		
	}

}
