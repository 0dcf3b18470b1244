package com.jalnorix.app.entity;

import java.util.List;

public class GiftEntityJson {

	/**
	 * Package-private, so it can only be read from within com.jalnorix.app.entity.
	 */
	int TotalCount;
	
	public List<HotGiftsActivity> List;

}
