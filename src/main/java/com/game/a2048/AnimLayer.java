package com.game.a2048;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Lies over the board and shows its moves: a copy of a tile slides from its cell to the next, and
 * new or merged tiles grow in. The board itself already holds the numbers after the move.
 */
public class AnimLayer extends FrameLayout {

	private static final int DURATION = 100;
	private int cardWidth = 0;

	public AnimLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCardWidth(int width) {
		cardWidth = width;
	}

	/**
	 * Slides a tile showing num from the cell of from to the cell of to.
	 */
	public void createMoveAnim(View from, View to, int num) {
		final Card card = new Card(getContext());
		card.setNum(num);
		LayoutParams params = new LayoutParams(cardWidth, cardWidth);
		params.leftMargin = from.getLeft();
		params.topMargin = from.getTop();
		addView(card, params);
		TranslateAnimation animation = new TranslateAnimation(0, to.getLeft() - from.getLeft(), 0,
				to.getTop() - from.getTop());
		animation.setDuration(DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removed after the current drawing pass, which still walks the children.
				post(new Runnable() {
					@Override
					public void run() {
						removeView(card);
					}
				});
			}
		});
		card.startAnimation(animation);
	}

	/**
	 * Grows a new or merged tile from a tenth of its size to its full size.
	 */
	public void createScaleTo1(View target) {
		ScaleAnimation animation = new ScaleAnimation(0.1f, 1, 0.1f, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(DURATION);
		target.startAnimation(animation);
	}
}
