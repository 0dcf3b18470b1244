/*
 * Banner item with id, image id, title, sub text, url, type and slider.
 */
package com.jalnorix.app.entity;

/**
 * 
 * 轮播图实体类
 * 
 */
public class LiBaoBannerInfo {
	
	 public String Sub;
	 public String Title;
	 public int Id;
	 public int ImageId;
	 public String Url;
	 public String Type;
	 public String Slider;
}
