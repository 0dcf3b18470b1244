package com.jalnorix.app.entity;

/**
 * 
 *         分享信息实体类
 */
public class ShareInfoEntity {
	/** 分享标题 */
	public String Title;

	/** 分享信息 */

	public String Text;

	/** 分享Url */
	public String Url;

	/** 分享图标 */
	public String Icon;

	/** 分享图片 */
	public String Image;

}
