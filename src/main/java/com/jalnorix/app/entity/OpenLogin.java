/*
 * Serializable third-party login record with nickname, gender, platform name, url, channel id and
 * token.
 */
package com.jalnorix.app.entity;

import java.io.Serializable;

public class OpenLogin implements Serializable{
	/**
	 * (昵称，性别，平台名称,ChannelId，token,url)
	 */
	private static final long serialVersionUID = 1L;
	public String Nickname;
	public int gender;
	public String PlatformName;
	public String url;
	public String ChannelId;
	public String token;
}
