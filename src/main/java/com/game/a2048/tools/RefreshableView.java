package com.game.a2048.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.a2048.R;

/**
 * Holds a list and refreshes it when the list is pulled down from its top: a header over the list
 * tells how far to pull, then that it is refreshing, until finishRefreshing() is called.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	/** How far, in dp, the list is pulled before letting go refreshes it. */
	private static final int REFRESH_DISTANCE = 60;

	private final TextView header;
	private PullToRefreshListener listener;
	private float downY = -1;
	private boolean refreshing = false;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		header.setVisibility(GONE);
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The list from the layout comes after the header.
		getChildAt(1).setOnTouchListener(this);
	}

	/**
	 * id tells lists apart where a screen has several; one list needs none.
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		this.listener = listener;
	}

	public void finishRefreshing() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		AbsListView list = (AbsListView) v;
		View first = list.getChildAt(0);
		boolean atTop = first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
		if (refreshing || !atTop) {
			downY = -1;
			return false;
		}
		float distance = downY < 0 ? 0 : event.getY() - downY;
		boolean farEnough = distance > REFRESH_DISTANCE * getResources().getDisplayMetrics().density;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (distance <= 0) {
				header.setVisibility(GONE);
				return false;
			}
			header.setVisibility(VISIBLE);
			header.setText(farEnough ? R.string.release_to_refresh : R.string.pull_to_refresh);
			return true;
		case MotionEvent.ACTION_UP:
			downY = -1;
			if (!farEnough) {
				header.setVisibility(GONE);
				break;
			}
			refreshing = true;
			header.setText(R.string.refreshing);
			if (listener != null) {
				listener.onRefresh();
			}
			return true;
		}
		return false;
	}
}
