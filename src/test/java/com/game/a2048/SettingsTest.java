/*
 * Exercises SetActivity's buttons by clicking them. The sound button changes a setting that a
 * newly built MainActivity then shows. Feedback and share are checked through the log lines that
 * FeedbackAgent and MobclickAgent write, and the update button through the version a local
 * GameServer reports. Each test starts the server before building SetActivity, so the URLS fields
 * already point at it when a request is made.
 */
package com.game.a2048;

import static com.game.a2048.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen: sound, feedback, update check and share. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private GameServer server;
	private SetActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new GameServer();
		activity = Robolectric.buildActivity(SetActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * True when any log line under tag has exactly this message.
	 */
	private static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void soundButtonTurnsSoundOffForTheGame() {
		Button sound = activity.findViewById(R.id.set_soundButton);
		assertEquals("Sound: on", sound.getText().toString());
		sound.performClick();
		assertEquals("Sound: off", sound.getText().toString());
		assertEquals("Sound: off", ShadowToast.getTextOfLatestToast());
		// A MainActivity built after the click shows sound_off, so the setting outlives
		// SetActivity and is not only its label.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(R.drawable.sound_off,
				shadowOf(main.findViewById(R.id.main_soundButton).getBackground()).getCreatedFromResId());
		// A second click restores the on state.
		sound.performClick();
		assertEquals("Sound: on", sound.getText().toString());
	}

	@Test
	public void feedbackButtonIsHiddenOutsideChinese() {
		// The default qualifiers are not Chinese, so the button is gone.
		assertEquals(View.GONE, activity.findViewById(R.id.set_animButton).getVisibility());
	}

	@Test
	@Config(qualifiers = "zh")
	public void feedbackButtonHandsOverToTheFeedbackService() {
		View feedback = activity.findViewById(R.id.set_animButton);
		assertEquals(View.VISIBLE, feedback.getVisibility());
		feedback.performClick();
		assertTrue(logged("FeedbackAgent", "feedback screen asked for com.game.a2048"));
	}

	@Test
	public void olderAppGetsTheUpdateDialog() {
		// Version code 2, above the app's, makes the server answer is_update "1" with this
		// description, which becomes the dialog's message.
		server.setNewestVersion(2, "2.0", "http://127.0.0.1/app-2.0.apk", "Faster tiles");
		activity.findViewById(R.id.set_updateButton).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Faster tiles", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets any work posted by the click run before the started intent
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/app-2.0.apk", view.getDataString());
	}

	@Test
	public void upToDateAppIsToldSo() {
		// Version code 1 is not above the app's, so is_update is "0" and only a toast follows.
		server.setNewestVersion(1, "1.0", "http://127.0.0.1/app-1.0.apk", "");
		activity.findViewById(R.id.set_updateButton).performClick();
		waitFor(() -> "You have the latest version".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void updateCheckWithServerDownToastsTheFailure() {
		server.stop();
		activity.findViewById(R.id.set_updateButton).performClick();
		waitFor(() -> "Request failed".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareOpensTheChooserWithTheShareText() {
		// The share text goes out wrapped in a chooser; the SEND intent inside carries the
		// main_share_body string, and the click is also logged as the "share" event.
		activity.findViewById(R.id.set_shareButton).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.main_share_body), send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(logged("MobclickAgent", "onEvent share"));
	}
}
