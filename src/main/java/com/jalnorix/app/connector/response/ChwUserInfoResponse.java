/*
 * Reply carrying one user's UserInfo.Info as data atop ret and msg.
 */
package com.jalnorix.app.connector.response;

import com.jalnorix.app.entity.UserInfo;

public class ChwUserInfoResponse extends BaseResponse {
	public UserInfo.Info data;
}
