package com.jalnorix.app.connector.callback;

public interface SearchDefaultCallBack {
	/**
	 * 直接调用接口方法的名字为 method
	 * @param keyWords 得到的热门搜索词		
	 */
	public void method(String keyWords);
}
