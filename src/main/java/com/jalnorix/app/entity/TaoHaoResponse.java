/*
 * Response with code, Ok flag, reason and a result of total count plus codes.
 */
package com.jalnorix.app.entity;

import java.io.Serializable;
import java.util.List;

public class TaoHaoResponse implements Serializable {

	public int Code;
	public boolean Ok;
	public String Reason;
	public TaoHaoResult Result;

	/**
	 * @ClassName: TaoHaoResult
	 * @Description: 内部类
	 */
	public class TaoHaoResult {
		/**
		 * @ClassName: TaoHaoCode
		 * @Description: 内部类
		 */
		public class TaoHaoCode {
			public String TaoCode;
			public String TaoCount;
		}

		public int TotalCount;
		/**
		 * Elements are inner TaoHaoCode objects, each bound to an enclosing TaoHaoResult.
		 */
		public List<TaoHaoCode> List;
	}
}
