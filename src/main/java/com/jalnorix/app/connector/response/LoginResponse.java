/*
 * Login reply holding a full UserInfo as data, plus ret and msg.
 */
package com.jalnorix.app.connector.response;

import com.jalnorix.app.entity.UserInfo;

public class LoginResponse extends BaseResponse{
	public UserInfo data;
}
