/*
 * Starts each of the three screens under Robolectric the way the app reaches them: through the
 * package's launch intent, through a button on the main screen, or through the launcher entry
 * labelled Settings. Each test then uses assertBound to check that every listed view id is found
 * on that screen.
 */
package com.game.a2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The three screens open as the app starts them, with every view their code looks up. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Only tests that need it start one, and tearDown stops it after the test.
	 */
	private GameServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/** Also the README's start command: it prints the board that the launcher shows. */
	@Test
	public void launcherStartsMainActivityWithItsBoard() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The class comes from the launch intent rather than being named here, so the test follows
		// whichever activity the manifest gives the launcher.
		Intent launch = pm.getLaunchIntentForPackage("com.game.a2048");
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		assertEquals(MainActivity.class, activity.getClass());
		assertBound(activity, R.id.container, R.id.main_soundButton, R.id.tvScore, R.id.tvBestScore,
				R.id.main_jifenText, R.id.main_backButton, R.id.btnNewGame, R.id.main_feedbackButton,
				R.id.gameView, R.id.animLayer, R.id.AdLinearLayout);
		int[] board = TestUtil.board((MainActivity) activity);
		assertEquals(16, board.length);
		StringBuilder shown = new StringBuilder("Board:\n");
		for (int i = 0; i < board.length; i++) {
			// Each cell is padded to five characters and an empty cell shows as a dot. A line ends
			// after every fourth cell, so the sixteen values print as four rows.
			shown.append(String.format("%5s", board[i] == 0 ? "." : board[i])).append(i % 4 == 3 ? "\n" : "");
		}
		System.out.print(shown);
	}

	@Test
	public void rankButtonOpensRankedActivity() throws Exception {
		server = new GameServer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The intent this click started is taken back and used to build RankedActivity, so the
		// ranking screen starts as the button starts it.
		main.findViewById(R.id.main_backButton).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		Activity ranked = Robolectric.buildActivity(RankedActivity.class, next).setup().get();
		assertBound(ranked, R.id.my_rank_sort, R.id.rank_list, R.id.empty_view, R.id.empty_progress,
				R.id.refreshable_view, R.id.rank_list_null, R.id.rank_title, R.id.ranck_banner_ad,
				R.id.btn_left);
	}

	@Test
	public void settingsLauncherEntryOpensSetActivity() throws Exception {
		Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.game.a2048");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		List<ResolveInfo> entries = pm.queryIntentActivities(query, 0);
		ResolveInfo settings = null;
		// If several entries carry that label, the last one found is kept.
		for (ResolveInfo entry : entries) {
			if (entry.loadLabel(pm).toString().equals("Settings")) {
				settings = entry;
			}
		}
		assertEquals(SetActivity.class.getName(), settings.activityInfo.name);
		// The launcher query is copied and pointed at the chosen entry's class, so the screen gets
		// the intent the launcher would send.
		Activity set = Robolectric.buildActivity(SetActivity.class,
				new Intent(query).setClassName("com.game.a2048", settings.activityInfo.name)).setup().get();
		assertBound(set, R.id.set_soundButton, R.id.set_shareButton, R.id.set_updateButton,
				R.id.set_animButton, R.id.setting_banner);
	}

	private static void assertBound(Activity activity, int... ids) {
		for (int id : ids) {
			View view = activity.findViewById(id);
			// The failure message gives the missing view's resource name and the whole id list.
			assertNotNull(activity.getResources().getResourceEntryName(id) + " in "
					+ Arrays.toString(ids), view);
		}
	}
}
