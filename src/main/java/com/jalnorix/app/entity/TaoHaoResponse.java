package com.jalnorix.app.entity;

import java.io.Serializable;
import java.util.List;

public class TaoHaoResponse implements Serializable {

	public int Code;
	public boolean Ok;
	public String Reason;
	public BB Result;

	/**
	 * @ClassName: BB
	 * @Description: 内部类
	 */
	public class BB {
		/**
		 * @ClassName: xx
		 * @Description: 内部类
		 */
		public class xx {
			public String TaoCode;
			public String TaoCount;
		}

		/**
		 * Number of entries reported with the list; it can differ from List.size().
		 */
		public int TotalCount;;
		public List<xx> List;
	}
}
