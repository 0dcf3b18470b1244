/*
 * Vote state holding the user's good and bad votes and their counts.
 */
package com.jalnorix.app.entity;

public class VoteEntity{
	public boolean UserVoteBad;
	
	public int VoteBadCount;
	
	public boolean UserVoteGood;
	
	public int VoteGoodCount;
}
