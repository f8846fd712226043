/*
 * Drives the ranking screen against a local GameServer. Each test seeds scores by posting through
 * RequestParser or SpeechNetServer, opens RankedActivity from MainActivity's rank button, waits
 * for the first load, and then reads the title, the rows and the own-score text from the views.
 * setUp creates a fresh server per test, and its constructor rewrites the static URLS fields, so
 * seeded scores and repointed paths never carry over to the next test. The failure cases stop the
 * server, drop the active network, or point URLS.getTodayRank at a path the server answers with
 * 404.
 */
package com.game.a2048;

import static com.game.a2048.TestUtil.startWithBoard;
import static com.game.a2048.TestUtil.swipe;
import static com.game.a2048.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.game.a2048.async.engine.RequestParser;
import com.game.a2048.async.engine.SpeechNetServer;
import com.game.a2048.async.utils.URLS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Today's ranking from the game's server stand-in, as the rank button opens it. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	/**
	 * Must exist before any activity or request reads the static URLS fields, which its
	 * constructor sets.
	 */
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		server = new GameServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Puts a score for another player, as that player's app would. */
	private static void putScore(String client, int score) throws Exception {
		// These three fields are what GameServer files a score under; hard_num 4 must match the
		// board size the ranking asks for, or the asserted rows would be missing.
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("client_id_str", client);
		form.put("hard_num", 4);
		form.put("score", score);
		// Runs synchronously on the test thread, so the score is stored before the ranking is
		// opened; the returned JSON is ignored.
		RequestParser.getParseData(URLS.putScore, form, 2);
	}

	/** Opens the ranking from the main screen's rank button and waits until it has loaded. */
	private static RankedActivity openRanking() {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the click.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_backButton).performClick();
		// Robolectric only records the intent the click started; building RankedActivity from that
		// intent gives the screen the same extras a real launch would.
		RankedActivity ranked = Robolectric.buildActivity(RankedActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The load runs in the background, so waitFor spins the main looper until empty_view is
		// hidden; every test here, failures included, relies on that happening once loading ends.
		waitFor(() -> ranked.findViewById(R.id.empty_view).getVisibility() == View.GONE);
		return ranked;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The rows shown: rank and score, and whether the rank has the top style. */
	private static String rows(RankedActivity ranked) {
		ListView list = ranked.findViewById(R.id.rank_list);
		// ListView makes row views only during layout; populateItems lays them out so
		// getChildCount and getChildAt see each item.
		shadowOf(list).populateItems();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// A row shows its rank in sort_item_top when that is visible, otherwise in
			// sort_item_other, and the star marks the first kind: top rank 2 with 600 becomes "2*
			// 600;", plain rank 4 with 300 becomes "4 300;".
			boolean top = row.findViewById(R.id.sort_item_top).getVisibility() == View.VISIBLE;
			rows.append(text(row, top ? R.id.sort_item_top : R.id.sort_item_other))
					.append(top ? "* " : " ").append(text(row, R.id.score_item)).append(";");
		}
		return rows.toString();
	}

	@Test
	public void rankingShowsRowsByScoreAndMyBest() throws Exception {
		putScore("a", 300);
		putScore("b", 1200);
		putScore("c", 40);
		putScore("d", 500);
		// GameServer keeps only a client's higher score, so b's 700 is dropped against its 1200.
		putScore("b", 700);
		// The test expects this post to count as the device's own score, so 600 shows as "my"
		// score and is ranked as well.
		new SpeechNetServer().putScoer(URLS.putScore, 600);
		RankedActivity ranked = openRanking();
		assertEquals("4x4 Ranking", text(ranked.getWindow().getDecorView(), R.id.rank_title));
		// Five rows, not six, since b has one entry; sorted 1200, 600, 500, 300, 40, with ranks 1
		// to 3 in the top style.
		assertEquals("1* 1200;2* 600;3* 500;4 300;5 40;", rows(ranked));
		assertEquals("600", text(ranked.getWindow().getDecorView(), R.id.my_rank_sort));
	}

	@Test
	public void emptyRankingShowsItsTextAndNoScore() {
		RankedActivity ranked = openRanking();
		// With nothing posted, rank_list is an empty array and my_score is JSON null, so the
		// empty-list view replaces the list.
		assertEquals(View.VISIBLE, ranked.findViewById(R.id.rank_list_null).getVisibility());
		assertEquals(View.GONE, ranked.findViewById(R.id.refreshable_view).getVisibility());
		assertEquals("none", text(ranked.getWindow().getDecorView(), R.id.my_rank_sort));
	}

	@Test
	public void noNetworkLoadsNothing() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		RankedActivity ranked = openRanking();
		assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
		// The asserts expect no request to be sent: the own-score text keeps its empty value
		// instead of the "none" that a finished failed load shows.
		assertEquals("", text(ranked.getWindow().getDecorView(), R.id.my_rank_sort));
	}

	@Test
	public void serverDownOrFailingShowsTheFailure() {
		server.stop();
		RankedActivity ranked = openRanking();
		// The failure toast may arrive after openRanking returns, hence its own wait.
		waitFor(() -> "Request failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("none", text(ranked.getWindow().getDecorView(), R.id.my_rank_sort));
	}

	@Test
	public void errorAnswerShowsTheFailure() {
		// GameServer answers an unknown path with 404; the next test's GameServer constructor
		// resets this static field.
		URLS.getTodayRank = URLS.BASEURL + "/game2048/noSuchPath";
		RankedActivity ranked = openRanking();
		waitFor(() -> "Request failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("none", text(ranked.getWindow().getDecorView(), R.id.my_rank_sort));
	}

	@Test
	public void pullingTheListDownRefreshesIt() throws Exception {
		putScore("a", 300);
		RankedActivity ranked = openRanking();
		assertEquals("none", text(ranked.getWindow().getDecorView(), R.id.my_rank_sort));
		// Posted after the first load, so only a refresh can show it.
		new SpeechNetServer().putScoer(URLS.putScore, 900);
		ListView list = ranked.findViewById(R.id.rank_list);
		// Down, a 390-pixel drag downward, then up at the same x imitate the pull that starts a
		// refresh on release.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 400, 0));
		View refreshable = ranked.findViewById(R.id.refreshable_view);
		// The refresh header is taken to be refreshable_view's first child.
		TextView header = (TextView) ((ViewGroup) refreshable).getChildAt(0);
		assertEquals("Refreshing…", header.getText().toString());
		// The header hides when the reload finishes, and only then are the new rows read.
		waitFor(() -> header.getVisibility() == View.GONE);
		assertEquals("1* 900;2* 300;", rows(ranked));
		assertEquals("900", text(ranked.getWindow().getDecorView(), R.id.my_rank_sort));
	}

	@Test
	public void backButtonClosesTheRanking() {
		RankedActivity ranked = openRanking();
		ranked.findViewById(R.id.btn_left).performClick();
		// Finishing is checked, not destruction, since nothing drives the lifecycle further.
		assertTrue(ranked.isFinishing());
	}

	@Test
	public void endedGameReachesTheRanking() {
		// Sixteen tiles row by row, then score 100; the left swipe merges the last row's two 8s
		// into 16, raising the score to 116, and the test expects this to end the game and post
		// 116.
		MainActivity main = startWithBoard("2,4,2,4,4,2,4,2,2,4,2,64,8,8,32,16,100").get();
		swipe(main, -50, 0);
		RankedActivity[] ranked = new RankedActivity[1];
		// Posting happens in the background, so each try opens a fresh ranking until its own score
		// reads 116; the array lets the lambda hand the activity out.
		waitFor(() -> {
			ranked[0] = openRanking();
			return text(ranked[0].getWindow().getDecorView(), R.id.my_rank_sort).equals("116");
		});
		// Only the device has posted in this test, so the list has one top-style row.
		assertEquals("1* 116;", rows(ranked[0]));
	}
}
