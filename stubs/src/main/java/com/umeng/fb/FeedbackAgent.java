package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the feedback service's agent, which can't be had here: it has no feedback screen,
 * and logs, under the tag "FeedbackAgent", that one was asked for and for which app.
 */
public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "feedback screen asked for " + context.getPackageName());
	}
}
