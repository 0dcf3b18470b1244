/*
 * Extends WebRequest with a multipart upload of several files, all under the field name "file",
 * and a PUT without a body.
 */
package com.jalnorix.app.util;

import java.io.File;

/**
 * 论坛、门户接口用的同步请求：多文件上传与不带请求体的PUT，表单提交沿用 WebRequest。
 */
public class WebRequest2 extends WebRequest {

	/**
	 * multipart上传多个文件，字段名都是“file”
	 */
	public byte[] SyncPost(String url, File[] files) {
		return multipart(url, null, files, "file");
	}

	public byte[] SyncPut(String url) {
		return request("PUT", url, null, null);
	}
}
