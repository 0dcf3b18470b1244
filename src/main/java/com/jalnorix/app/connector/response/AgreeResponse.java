package com.jalnorix.app.connector.response;

import com.jalnorix.app.entity.ResultResponse;
import com.jalnorix.app.entity.VoteEntity;

public class AgreeResponse extends ResultResponse {
	/**
	 * The payload field is capitalised Result, so parsing by field name expects that key.
	 */
	public VoteEntity Result;
}
