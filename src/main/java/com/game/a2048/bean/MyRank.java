package com.game.a2048.bean;

import java.util.ArrayList;

/**
 * Today's ranking as the server gave it, with the player's own best score. dataError is 0 when the
 * server answered; any other value means the rest is not to be shown.
 */
public class MyRank {

	private int dataError = 0;
	private String myScore;
	private ArrayList<RankItem> rankItems = new ArrayList<RankItem>();

	public int getDataError() {
		return dataError;
	}

	public void setDataError(int dataError) {
		this.dataError = dataError;
	}

	public String getMyScore() {
		return myScore;
	}

	public void setMyScore(String myScore) {
		this.myScore = myScore;
	}

	public ArrayList<RankItem> getRankItems() {
		return rankItems;
	}
}
