/*
 * Carries a Replay result that hides the inherited VoteEntity Result field.
 */
package com.jalnorix.app.entity;

public class ReplayResponse extends ResultResponse {
    public Replay Result;
}
