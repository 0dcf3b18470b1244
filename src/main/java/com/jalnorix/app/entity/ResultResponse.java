/*
 * Common response envelope with code, Ok flag, reason and a VoteEntity result.
 */
package com.jalnorix.app.entity;

public class ResultResponse{
	public int Code;
	public boolean Ok;
	public String Reason;
	public VoteEntity Result;
}
