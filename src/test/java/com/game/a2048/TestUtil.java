package com.game.a2048;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.game.a2048.tools.DataUtil;
import com.game.a2048.tools.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** What the tests share: waiting for background work, touching the board, reading it. */
class TestUtil {

	/** Runs the main looper until condition holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.nanoTime() + 10_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts MainActivity on a saved game: the tiles row by row, then the score. */
	static ActivityController<MainActivity> startWithBoard(String savedMap) {
		DataUtil.saveMap(RuntimeEnvironment.getApplication(), savedMap, Utils.LINES);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** A finger that goes down in the board and lifts dx, dy further on. */
	static void swipe(MainActivity activity, float dx, float dy) {
		GameView gameView = activity.findViewById(R.id.gameView);
		gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
	}

	/** The board's numbers, row by row. */
	static int[] board(MainActivity activity) {
		GameView gameView = activity.findViewById(R.id.gameView);
		int[] numbers = new int[gameView.getChildCount()];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = ((Card) gameView.getChildAt(i)).getNum();
		}
		return numbers;
	}
}
