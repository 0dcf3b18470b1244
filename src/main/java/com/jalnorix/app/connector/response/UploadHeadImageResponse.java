/*
 * Head-image upload reply carrying a HeadImage as data beside ret and msg.
 */
package com.jalnorix.app.connector.response;

import com.jalnorix.app.entity.HeadImage;

public class UploadHeadImageResponse extends BaseResponse {
	public HeadImage data;
}
