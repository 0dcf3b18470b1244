/*
 * Holds the banner payload: slider items, an optional open-screen slide, link conversion rules,
 * user info and two pass flags.
 */
package com.jalnorix.app.entity;

import java.util.List;

/**
 * 
 * 主页轮播图片相关
 * 
 */
public class BannerDataResponse {

	public boolean IsPass;

	public List<TopicSlider> Sliders;

	public boolean pass;

	public TopicSlider OpenScreen;

	public List<LinkConverterRule> LinkConverterRules;

	public UserInfoResponse UserInfo;

	// --------------------- Inner Class ----------------------

	public class LinkConverterRule {

		public String Id;

		public String Type;

		public String Regex;

		public String Sub;

	}

}
