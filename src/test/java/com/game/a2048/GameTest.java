/*
 * Drives MainActivity under Robolectric and checks the board, score texts, undo button, dialogs,
 * toasts, saved records and played sounds after swipes and clicks. A board string lists sixteen
 * tiles row by row, then the score, in the layout of GameView.snapshot(). Before each test the
 * static SoundPool state is reset, and any GameServer a test starts is stopped after it.
 */
package com.game.a2048;

import static com.game.a2048.TestUtil.board;
import static com.game.a2048.TestUtil.startWithBoard;
import static com.game.a2048.TestUtil.swipe;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.game.a2048.sound.SoundManager;
import com.game.a2048.tools.DataUtil;
import com.game.a2048.tools.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/** The game on the main screen, driven by touches and clicks. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private GameServer server;

	@Before
	public void forgetLoadedSounds() {
		// Each test has its own cache folder, where the sounds are copied to be loaded.
		ReflectionHelpers.setStaticField(SoundManager.class, "soundPool", null);
		// Without this, a cached id from an earlier test would be returned and the asset would not
		// be copied into this test's cache folder, so played() would not find it.
		ReflectionHelpers.<Map<String, Integer>>getStaticField(SoundManager.class, "soundIds").clear();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean played(MainActivity activity, String asset) {
		SoundPool soundPool = ReflectionHelpers.getStaticField(SoundManager.class, "soundPool");
		// This is the path copyToFile writes, with '/' turned into '_'. The shadow pool records
		// plays by that path.
		String path = new File(activity.getCacheDir(), asset.replace('/', '_')).getPath();
		return soundPool != null && shadowOf(soundPool).wasPathPlayed(path);
	}

	/**
	 * After a move, this count includes the tile added at random.
	 */
	private static int tiles(int[] board) {
		int count = 0;
		for (int num : board) {
			count += num > 0 ? 1 : 0;
		}
		return count;
	}

	@Test
	public void newGameShowsTwoTilesScoreUndosAndType() {
		// A best of 300 is saved for 4 lines before the screen starts, and it must show as the
		// best beside a score of 0.
		DataUtil.saveTopScore(RuntimeEnvironment.getApplication(), 300, 4);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] board = board(activity);
		assertEquals(16, board.length);
		assertEquals(2, tiles(board));
		for (int num : board) {
			assertTrue(num == 0 || num == 2 || num == 4);
		}
		assertEquals("0", text(activity, R.id.tvScore));
		assertEquals("300", text(activity, R.id.tvBestScore));
		assertEquals("Undo (3)", text(activity, R.id.main_feedbackButton));
		assertEquals("4x4", text(activity, R.id.main_jifenText));
		GameView gameView = activity.findViewById(R.id.gameView);
		int side = gameView.getLayoutParams().width;
		assertEquals(side, gameView.getLayoutParams().height);
		// The board is square, and each tile is a quarter of its side.
		assertEquals(side / 4, gameView.getChildAt(0).getLayoutParams().width);
	}

	@Test
	public void swipeSlidesMergesScoresAndAddsATile() {
		// Row 0 holds 2,2,4 and index 15 holds 8, with a score of 10. Swiping left merges the 2s
		// into 4 and the 4 slides beside it, giving 4,4. The 8 lands at index 12, and the score is
		// 10 + 4 = 14, which also becomes the best. Three tiles plus the new one make 4.
		MainActivity activity = startWithBoard("2,2,4,0, 0,0,0,0, 0,0,0,0, 0,0,0,8, 10".replace(" ", "")).get();
		GameView gameView = activity.findViewById(R.id.gameView);
		swipe(activity, -50, 0);
		int[] board = board(activity);
		assertEquals(4, board[0]);
		assertEquals(4, board[1]);
		assertEquals(8, board[12]);
		assertEquals(4, tiles(board));
		assertEquals("14", text(activity, R.id.tvScore));
		assertEquals("14", text(activity, R.id.tvBestScore));
		assertTrue(gameView.move && gameView.move_add);
		assertEquals(1, gameView.historys.size());
	}

	@Test
	public void eachMergedTileTakesOneMergeAMove() {
		// Left on 2,2,2,2: the first pair merges to 4. That tile takes no second merge, so the
		// third 2 lands beside it and merges with the fourth. The row becomes 4,4, and the score
		// is 4 + 4 = 8.
		MainActivity activity = startWithBoard("2,2,2,2,0,0,0,0,0,0,0,0,0,0,0,0,0").get();
		swipe(activity, -50, 0);
		int[] board = board(activity);
		assertEquals(4, board[0]);
		assertEquals(4, board[1]);
		assertEquals(3, tiles(board));
		assertEquals("8", text(activity, R.id.tvScore));
	}

	@Test
	public void eachDirectionSlidesToItsSide() {
		// From the cell in row 1, column 1: right, down, left, up, and where the tile lands.
		float[][] moves = { { 50, 0, 7 }, { 0, 50, 13 }, { -50, 0, 4 }, { 0, -50, 1 } };
		for (float[] move : moves) {
			MainActivity activity = startWithBoard("0,0,0,0,0,2,0,0,0,0,0,0,0,0,0,0,0").get();
			swipe(activity, move[0], move[1]);
			assertEquals(Arrays.toString(move), 2, board(activity)[(int) move[2]]);
			GameView gameView = activity.findViewById(R.id.gameView);
			assertTrue(gameView.move);
			assertFalse(gameView.move_add);
		}
	}

	@Test
	public void blockedMoveAddsNoTileAndNoHistory() {
		String saved = "2,4,0,0,8,0,0,0,0,0,0,0,0,0,0,0,0";
		MainActivity activity = startWithBoard(saved).get();
		swipe(activity, -50, 0);
		// If this short drag to the right counted as a swipe, it would move the 2 and 4 into
		// columns 2 and 3. The unchanged board shows it was not taken as one.
		swipe(activity, 3, 0);
		GameView gameView = activity.findViewById(R.id.gameView);
		assertArrayEquals(new int[] { 2, 4, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, board(activity));
		assertFalse(gameView.move);
		assertTrue(gameView.historys.isEmpty());
	}

	@Test
	public void undoPutsBackTheBoardAndScoreThreeTimesAGame() {
		MainActivity activity = startWithBoard("2,2,0,0,0,0,0,0,0,0,0,0,0,0,0,0,6").get();
		Button undo = activity.findViewById(R.id.main_feedbackButton);
		undo.performClick();
		// With no history yet, undo only shows this toast and spends none of the three undos, as
		// the count of 2 below shows.
		assertEquals(activity.getString(R.string.irrevocable), ShadowToast.getTextOfLatestToast());
		int[] before = board(activity);
		swipe(activity, -50, 0);
		// The 2s merge into 4, so the score is 6 + 4 = 10.
		assertEquals("10", text(activity, R.id.tvScore));
		undo.performClick();
		assertArrayEquals(before, board(activity));
		assertEquals("6", text(activity, R.id.tvScore));
		assertEquals("Undo (2)", undo.getText().toString());
		assertEquals(2, DataUtil.loadBackCount(activity, Utils.LINES));
		for (int i = 0; i < 2; i++) {
			// Each round makes moves first, so there is history to undo. The third undo leaves 0
			// and disables the button.
			swipe(activity, 50, 0);
			swipe(activity, -50, 0);
			undo.performClick();
		}
		assertEquals("Undo (0)", undo.getText().toString());
		assertFalse(undo.isEnabled());
		assertEquals(R.drawable.back_btn_bg, shadowOf(undo.getBackground()).getCreatedFromResId());
	}

	@Test
	public void newGameDialogDealsAFreshBoard() {
		MainActivity activity = startWithBoard("2,2,0,0,0,0,0,0,0,0,0,0,0,0,0,0,6").get();
		swipe(activity, -50, 0);
		activity.findViewById(R.id.main_feedbackButton).performClick();
		activity.findViewById(R.id.btnNewGame).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, tiles(board(activity)));
		assertEquals("0", text(activity, R.id.tvScore));
		// A fresh game resets the count to 3, and the label then carries no number.
		assertEquals("Undo", text(activity, R.id.main_feedbackButton));
		assertEquals(3, DataUtil.loadBackCount(activity, Utils.LINES));
		assertNull(DataUtil.loadMap(activity, Utils.LINES));
		GameView gameView = activity.findViewById(R.id.gameView);
		assertTrue(gameView.historys.isEmpty());
	}

	@Test
	public void savedGameComesBackWhenTheScreenIsCreatedAgain() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		swipe(first.get(), -50, 0);
		swipe(first.get(), 0, 50);
		int[] board = board(first.get());
		String score = text(first.get(), R.id.tvScore);
		// The board and score must come back after the first screen is torn down and a second one
		// is built.
		first.pause().stop().destroy();
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertArrayEquals(board, board(second));
		assertEquals(score, text(second, R.id.tvScore));
	}

	@Test
	public void boardSizesKeepTheirOwnRecords() {
		MainActivity activity = startWithBoard("2,2,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0").get();
		swipe(activity, -50, 0);
		assertEquals(4, DataUtil.loadTopScore(activity, 4));
		// The merge's 4 is recorded only under 4 lines, so 5 lines keep a best of 0. The undo
		// spent next leaves the 5-line count at its default of 3.
		assertEquals(0, DataUtil.loadTopScore(activity, 5));
		activity.findViewById(R.id.main_feedbackButton).performClick();
		assertEquals(3, DataUtil.loadBackCount(activity, 5));
	}

	@Test
	public void fullBoardWithoutEqualNeighboursEndsTheGame() throws Exception {
		// The game over in this test also submits the score to URLS.putScore.
		server = new GameServer();
		MainActivity activity = startWithBoard(
				"2,4,2,4, 4,2,4,2, 2,4,2,64, 8,8,32,16, 100".replace(" ", "")).get();
		swipe(activity, -50, 0);
		assertEquals("116", text(activity, R.id.tvScore));
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Game over! You scored 116 points.",
				((TextView) dialog.findViewById(R.id.socer)).getText().toString());
		// The positive button starts a new game: two tiles, a score of 0 and the undo count reset.
		dialog.findViewById(R.id.btn_p).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2, tiles(board(activity)));
		assertEquals("0", text(activity, R.id.tvScore));
		assertEquals("Undo", text(activity, R.id.main_feedbackButton));
	}

	@Test
	public void fullBoardWithEqualNeighboursGoesOn() {
		MainActivity activity = startWithBoard(
				"2,4,2,4, 4,2,4,2, 2,4,2,4, 8,8,16,32, 0".replace(" ", "")).get();
		swipe(activity, -50, 0);
		assertEquals(16, board(activity)[13]);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void mergePlaysMergeSoundAndMovePlaysMoveSound() {
		MainActivity activity = startWithBoard("2,2,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0").get();
		swipe(activity, -50, 0);
		assertTrue(played(activity, "sound/merge.wav"));
		assertFalse(played(activity, "sound/move.wav"));
		activity = startWithBoard("0,0,0,2,0,0,0,0,0,0,0,0,0,0,0,0,0").get();
		swipe(activity, -50, 0);
		assertTrue(played(activity, "sound/move.wav"));
		int id = SoundManager.LoadSoundEffect("sound/move.wav");
		// A second load of the same path returns the id kept from the first.
		assertEquals(id, SoundManager.LoadSoundEffect("sound/move.wav"));
	}

	@Test
	public void soundButtonTurnsSoundOffAndKeepsIt() {
		MainActivity activity = startWithBoard("0,0,0,2,0,0,0,0,0,0,0,0,0,0,0,0,0").get();
		activity.findViewById(R.id.main_soundButton).performClick();
		assertEquals(activity.getString(R.string.sound_off), ShadowToast.getTextOfLatestToast());
		swipe(activity, -50, 0);
		assertFalse(played(activity, "sound/move.wav"));
		// A new screen still shows the sound button as off, so the choice outlives the screen.
		activity = startWithBoard("0,0,0,2,0,0,0,0,0,0,0,0,0,0,0,0,0").get();
		assertEquals(R.drawable.sound_off,
				shadowOf(activity.findViewById(R.id.main_soundButton).getBackground()).getCreatedFromResId());
	}
}
