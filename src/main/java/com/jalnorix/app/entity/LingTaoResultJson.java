/*
 * Claim response with code, Ok flag, reason and a LiBaoInfo result.
 */
package com.jalnorix.app.entity;

/**
 * 
 * 领取礼包返回码实体类
 * 
 */
public class LingTaoResultJson {

	public int Code;
	public LiBaoInfo Result;
	public String Reason;
	public boolean Ok;
}
