package com.game.a2048;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.game.a2048.async.engine.AsyncOperationEngine;
import com.game.a2048.async.operation.remote.PutScoer;
import com.game.a2048.async.utils.URLS;
import com.game.a2048.tools.DataUtil;
import com.game.a2048.tools.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The square board of Utils.LINES x Utils.LINES tiles. Swipes slide and merge the tiles, every
 * move that changes the board is kept in historys for undo, and the score lives in MainActivity.
 */
public class GameView extends GridLayout {

	/** Set by each swipe: whether any tile moved, and whether any two merged. */
	public boolean move = false, move_add = false;
	/**
	 * The board and score before each move that changed the board, latest last; laid out as
	 * snapshot() makes them.
	 */
	public List<int[]> historys = new ArrayList<int[]>();

	private Card[][] cards;
	private final Random random = new Random();

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fills the board, whose size MainActivity has set in its layout params, with tiles, and shows
	 * the game saved for this board size, or deals a new one.
	 */
	public void initGameView() {
		int lines = Utils.LINES;
		int cardWidth = getLayoutParams().width / lines;
		MainActivity.getMainActivity().setCardWidth(cardWidth);
		setColumnCount(lines);
		cards = new Card[lines][lines];
		for (int y = 0; y < lines; y++) {
			for (int x = 0; x < lines; x++) {
				cards[x][y] = new Card(getContext());
				addView(cards[x][y], cardWidth, cardWidth);
			}
		}
		String saved = DataUtil.loadMap(getContext(), lines);
		if (saved == null) {
			startGame();
		} else {
			String[] parts = saved.split(",");
			int[] state = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				state[i] = Integer.parseInt(parts[i]);
			}
			restore(state);
		}
	}

	/**
	 * Deals two tiles on the empty board and sets the score to 0.
	 */
	public void startGame() {
		MainActivity.getMainActivity().clearScore();
		addRandomNum();
		addRandomNum();
	}

	/**
	 * Empties the board, its history and its saved copy.
	 */
	public void clearData() {
		for (Card[] column : cards) {
			for (Card card : column) {
				card.setNum(0);
			}
		}
		historys.clear();
		DataUtil.saveMap(getContext(), null, Utils.LINES);
	}

	/**
	 * Keeps the board and score for this board size, to be shown by the next initGameView.
	 */
	public void saveMap() {
		StringBuilder sb = new StringBuilder();
		for (int value : snapshot()) {
			sb.append(sb.length() > 0 ? "," : "").append(value);
		}
		DataUtil.saveMap(getContext(), sb.toString(), Utils.LINES);
	}

	/**
	 * Puts back the board and score from before the latest move.
	 */
	public void undo() {
		restore(historys.remove(historys.size() - 1));
	}

	public void swipeLeft() {
		swipe(-1, 0);
	}

	public void swipeRight() {
		swipe(1, 0);
	}

	public void swipeUp() {
		swipe(0, -1);
	}

	public void swipeDown() {
		swipe(0, 1);
	}

	/**
	 * Slides every line towards the side that (dx, dy) points to. Two equal tiles that meet merge
	 * into their sum, and a merged tile takes no second merge in the same move.
	 */
	private void swipe(int dx, int dy) {
		int[] before = snapshot();
		move = false;
		move_add = false;
		AnimLayer animLayer = MainActivity.getMainActivity().getAnimLayer();
		for (int line = 0; line < Utils.LINES; line++) {
			// Cells are walked from the side the tiles move to; dest is where the next tile lands.
			int dest = 0;
			boolean canMerge = false;
			for (int p = 0; p < Utils.LINES; p++) {
				Card from = cardAt(line, p, dx, dy);
				int num = from.getNum();
				if (num == 0) {
					continue;
				}
				from.setNum(0);
				Card last = dest > 0 ? cardAt(line, dest - 1, dx, dy) : null;
				if (canMerge && last.getNum() == num) {
					last.setNum(num * 2);
					animLayer.createMoveAnim(from, last, num);
					animLayer.createScaleTo1(last);
					MainActivity.getMainActivity().addScore(num * 2);
					canMerge = false;
					move = true;
					move_add = true;
				} else {
					Card to = cardAt(line, dest, dx, dy);
					to.setNum(num);
					if (to != from) {
						animLayer.createMoveAnim(from, to, num);
						move = true;
					}
					canMerge = true;
					dest++;
				}
			}
		}
		if (move) {
			historys.add(before);
			addRandomNum();
			checkComplete();
		}
	}

	/**
	 * The tile at position p of the given line, counted from the side that (dx, dy) points to.
	 */
	private Card cardAt(int line, int p, int dx, int dy) {
		int last = Utils.LINES - 1;
		int x = dx == 0 ? line : (dx < 0 ? p : last - p);
		int y = dy == 0 ? line : (dy < 0 ? p : last - p);
		return cards[x][y];
	}

	/**
	 * Puts a 2, now and then a 4, on a random empty cell.
	 */
	private void addRandomNum() {
		List<Card> empty = new ArrayList<Card>();
		for (Card[] column : cards) {
			for (Card card : column) {
				if (card.getNum() == 0) {
					empty.add(card);
				}
			}
		}
		if (empty.isEmpty()) {
			return;
		}
		Card card = empty.get(random.nextInt(empty.size()));
		card.setNum(random.nextInt(10) == 0 ? 4 : 2);
		MainActivity.getMainActivity().getAnimLayer().createScaleTo1(card);
	}

	/**
	 * Ends the game when no cell is empty and no two neighbours are equal: the dialog shows the
	 * score and offers a new game, and the score goes to the game's server.
	 */
	private void checkComplete() {
		int lines = Utils.LINES;
		for (int y = 0; y < lines; y++) {
			for (int x = 0; x < lines; x++) {
				int num = cards[x][y].getNum();
				if (num == 0 || (x + 1 < lines && cards[x + 1][y].getNum() == num)
						|| (y + 1 < lines && cards[x][y + 1].getNum() == num)) {
					return;
				}
			}
		}
		final MainActivity mainActivity = MainActivity.getMainActivity();
		final MyDialog dialog = new MyDialog(getContext());
		dialog.setSocer(mainActivity.getScore());
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearData();
				startGame();
				mainActivity.resetBackCount();
				dialog.dismiss();
			}
		});
		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		AsyncOperationEngine.submitOperation(new PutScoer(URLS.putScore, mainActivity.getScore(), null));
	}

	/**
	 * The tiles row by row, then the score.
	 */
	private int[] snapshot() {
		int lines = Utils.LINES;
		int[] state = new int[lines * lines + 1];
		for (int i = 0; i < lines * lines; i++) {
			state[i] = cards[i % lines][i / lines].getNum();
		}
		state[lines * lines] = MainActivity.getMainActivity().getScore();
		return state;
	}

	private void restore(int[] state) {
		int lines = Utils.LINES;
		for (int i = 0; i < lines * lines; i++) {
			cards[i % lines][i / lines].setNum(state[i]);
		}
		MainActivity.getMainActivity().showScore(state[lines * lines]);
	}
}
