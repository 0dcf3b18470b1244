/*
 * Reply wrapping one MyRecommendedEntity as data beside ret and msg.
 */
package com.jalnorix.app.connector.response;

import com.jalnorix.app.entity.MyRecommendedEntity;

public class MyRecommendedResponse extends BaseResponse{
	public MyRecommendedEntity data;
}
