package com.jalnorix.app.connector.callback;

public interface GetCacheDataLaterConnectionCallback<T> {
	/**
	 * 
	 * @param result
	 * @param haveCacheData 是否存在缓存
	 */
	public void result(T result, boolean haveCacheData);
}
