package com.jalnorix.app.entity;

import java.io.Serializable;

public class LingHaoResponse implements Serializable{

	public int Code;
	public xx Result;
	public String Reason;
	public boolean Ok;
	
	/**
	 * @ClassName: xx
	 * @Description: 内部类
	 */
	public class xx {

		public String GiftCode;
		public String GiftDesc;

	}
	
}
