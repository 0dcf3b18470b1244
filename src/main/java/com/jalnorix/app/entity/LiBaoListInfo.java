package com.jalnorix.app.entity;

import java.io.Serializable;

/**
 * 
 * 福利页面 福利列表界面实体类
 * 
 */
public class LiBaoListInfo implements Serializable {

	/**
	 * Changing this value makes previously serialized LiBaoListInfo instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** id */
	public int Id;

	/** STGame */
	public STGame Game;

	/** 福利标题 */
	public String Title;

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

	/** 礼码组 */
	public String[] Codes;
	
	
	/** 礼包标签 */
	public String Tags;
	

	/**
	 * @param id
	 *            the id to set
	 */

	public void setId(int id) {
		// Writes the public field directly; the getters and setters add no checks, except getGame.
		this.Id = id;
	}

	/**
	 * @return the game, created empty if missing
	 */

	public STGame getGame() {
		// Creates and stores an empty STGame when none is present, so this getter never returns
		// null. Calling it changes Game from null to a blank instance.
		if(this.Game ==null){
			this.Game =new STGame();
		}
		// Returns the same stored instance, so edits made through the returned object change this
		// entity.
		return Game;
	}

	/**
	 * @param game
	 *            the game to set
	 */

	public void setGame(STGame game) {
		this.Game = game;
	}

	/**
	 * @return the id
	 */

	public int getId() {
		return Id;
	}

	/**
	 * @return the title
	 */

	public String getTitle() {
		return Title;
	}

	/**
	 * @param title
	 *            the title to set
	 */

	public void setTitle(String title) {
		this.Title = title;
	}

	/**
	 * @return the allCount
	 */

	public int getAllCount() {
		return AllCount;
	}

	/**
	 * @param allCount
	 *            the allCount to set
	 */

	public void setAllCount(int allCount) {
		this.AllCount = allCount;
	}

	/**
	 * @return the availableCount
	 */

	public int getAvailableCount() {
		return AvailableCount;
	}

	/**
	 * @param availableCount
	 *            the availableCount to set
	 */

	public void setAvailableCount(int availableCount) {
		this.AvailableCount = availableCount;
	}

	/**
	 * @return the joinedCount
	 */

	public int getJoinedCount() {
		return JoinedCount;
	}

	/**
	 * @param joinedCount
	 *            the joinedCount to set
	 */

	public void setJoinedCount(int joinedCount) {
		this.JoinedCount = joinedCount;
	}

	/**
	 * @return the startTime
	 */

	public String getStartTime() {
		return StartTime;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */

	public void setStartTime(String startTime) {
		this.StartTime = startTime;
	}

	/**
	 * @return the startTimeStamp
	 */

	public long getStartTimeStamp() {
		return StartTimeStamp;
	}

	/**
	 * @param startTimeStamp
	 *            the startTimeStamp to set
	 */

	public void setStartTimeStamp(long startTimeStamp) {
		this.StartTimeStamp = startTimeStamp;
	}

	/**
	 * @return the endTime
	 */

	public String getEndTime() {
		return EndTime;
	}

	/**
	 * @param endTime
	 *            the endTime to set
	 */

	public void setEndTime(String endTime) {
		this.EndTime = endTime;
	}

	/**
	 * @return the endTimeStamp
	 */

	public long getEndTimeStamp() {
		return EndTimeStamp;
	}

	/**
	 * @param endTimeStamp
	 *            the endTimeStamp to set
	 */

	public void setEndTimeStamp(long endTimeStamp) {
		this.EndTimeStamp = endTimeStamp;
	}

	/**
	 * @return the statusCode
	 */

	public int getStatusCode() {
		return StatusCode;
	}

	/**
	 * @param statusCode
	 *            the statusCode to set
	 */

	public void setStatusCode(int statusCode) {
		this.StatusCode = statusCode;
	}

	/**
	 * @return the statusText
	 */

	public String getStatusText() {
		return StatusText;
	}

	/**
	 * @param statusText
	 *            the statusText to set
	 */

	public void setStatusText(String statusText) {
		this.StatusText = statusText;
	}

	/**
	 * @return the countdownTime
	 */

	public String getCountdownTime() {
		return CountdownTime;
	}

	/**
	 * @param countdownTime
	 *            the countdownTime to set
	 */

	public void setCountdownTime(String countdownTime) {
		this.CountdownTime = countdownTime;
	}

	/**
	 * @return the countdownTimeStamp
	 */

	public long getCountdownTimeStamp() {
		return CountdownTimeStamp;
	}

	/**
	 * @param countdownTimeStamp
	 *            the countdownTimeStamp to set
	 */

	public void setCountdownTimeStamp(long countdownTimeStamp) {
		this.CountdownTimeStamp = countdownTimeStamp;
	}

	/**
	 * @return the hasJoined
	 */

	public boolean isHasJoined() {
		return HasJoined;
	}

	/**
	 * @param hasJoined
	 *            the hasJoined to set
	 */

	public void setHasJoined(boolean hasJoined) {
		this.HasJoined = hasJoined;
	}

	/**
	 * @return the codes
	 */

	public String[] getCodes() {
		// Returns the stored array itself, so changes to its elements show up in this entity.
		return Codes;
	}

	/**
	 * @param codes
	 *            the codes to set
	 */

	public void setCodes(String[] codes) {
		// Stores the given array reference without copying; it may be null.
		this.Codes = codes;
	}

	/**
	 * @return the tags
	 */
	public String getTags() {
		return Tags;
	}

	/**
	 * @param tags The tags to set
	 */
	public void setTags(String tags) {
		this.Tags = tags;
	}
	
	

}
