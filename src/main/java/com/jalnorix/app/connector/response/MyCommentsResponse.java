/*
 * Comments reply whose data is a list of ChwComments, plus ret and msg.
 */
package com.jalnorix.app.connector.response;

import com.jalnorix.app.entity.ChwComments;

import java.util.List;

public class MyCommentsResponse extends BaseResponse{
	public List<ChwComments> data;
}
