package com.jalnorix.app.entity;

import java.io.Serializable;

/**
 * 回复评论帖子信息返回实体类（关联CommentActivity）
 */
public class ImageInfo implements Serializable {

	/** id */
	public int Id;

	/** 图片地址 */
	public String Url;

	/** 缩略图地址 */
	public String ThumbnailUrl;
}
