/*
 * Slider item whose seven string fields start as empty strings, all printed by toString.
 */
package com.jalnorix.app.entity;

/**
 * 
 * 帖子的轮播项
 * 
 */
public class TopicSlider {

	/**
	 * Fields start empty rather than null until something assigns them.
	 */
	public String Title = "";
	public String Slider = "";
	public String Sub = "";
	public String Type = "";
	public String Id = "";
	public String Url = "";
	public String OpenScreen = "";

	@Override
	public String toString() {
		return "TopicSlider [Title=" + Title + ", Slider=" + Slider + ", Sub=" + Sub + ", Type=" + Type + ", Id="
				+ Id + ", Url=" + Url + ", OpenScreen=" + OpenScreen + "]";
	}

}
