/*
 * Holds the response and result codes with their messages and a user code.
 */
package com.jalnorix.app.entity;

/**
 * 
 * 通用实体类
 * 
 */
public class GeneralResponse {

	public int ResponseCode;

	public String ResponseMsg;

	public int ResultCode;

	public String ResultDescripts;

	public String UserCode;

}
