/*
 * Reply whose data is a list of GamesEntity items beside ret and msg.
 */
package com.jalnorix.app.connector.response;

import com.jalnorix.app.entity.GamesEntity;

import java.util.List;

public class RecommendedGamesResponse extends BaseResponse{
	public List<GamesEntity>data;
}
