package com.game.a2048;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tile: its number, blank for 0, on a colour that grows warmer as the number grows.
 */
public class Card extends TextView {

	/** Background colours for 0, 2, 4, 8, ... 2048; larger numbers keep the last one. */
	private static final int[] COLORS = { 0xFFCDC1B4, 0xFFEEE4DA, 0xFFEDE0C8, 0xFFF2B179,
			0xFFF59563, 0xFFF67C5F, 0xFFF65E3B, 0xFFEDCF72, 0xFFEDCC61, 0xFFEDC850, 0xFFEDC53F,
			0xFFEDC22E };

	private static final int GAP = 5;

	private int num = 0;

	public Card(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextSize(24);
		setNum(0);
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
		setText(num > 0 ? String.valueOf(num) : "");
		int index = num > 0 ? Integer.numberOfTrailingZeros(num) : 0;
		// Inset, so that the board shows between the tiles.
		setBackground(new InsetDrawable(new ColorDrawable(COLORS[Math.min(index,
				COLORS.length - 1)]), GAP));
		// Dark digits on the two palest tiles, white ones on the rest.
		setTextColor(num > 4 ? 0xFFFFFFFF : 0xFF776E65);
	}
}
