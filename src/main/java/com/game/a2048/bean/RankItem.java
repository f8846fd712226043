package com.game.a2048.bean;

/**
 * One row of the ranking: the rank and the score, as text to show.
 */
public class RankItem {

	private int sort;
	private String score;

	public RankItem(int sort, String score) {
		this.sort = sort;
		this.score = score;
	}

	public int getSort() {
		return sort;
	}

	public String getScore() {
		return score;
	}
}
