/*
 * Edit-user reply whose data is a UserInfo.Info, alongside ret and msg.
 */
package com.jalnorix.app.connector.response;

import com.jalnorix.app.entity.UserInfo;

public class EditUserResponse extends BaseResponse{
	public UserInfo.Info data;
}
