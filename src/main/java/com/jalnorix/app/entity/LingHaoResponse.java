/*
 * Gift-claim response with code, Ok flag, reason and a result holding the gift code and
 * description.
 */
package com.jalnorix.app.entity;

import java.io.Serializable;

public class LingHaoResponse implements Serializable{

	public int Code;
	public LingHaoResult Result;
	public String Reason;
	public boolean Ok;
	
	/**
	 * @ClassName: LingHaoResult
	 * @Description: 内部类
	 */
	public class LingHaoResult {

		public String GiftCode;
		public String GiftDesc;

	}
	
}
