/*
 * Draws one line of text with a black shadow at a position that moves left on each doDraw, and
 * reports its width and whether it has left the screen.
 */
package com.torbebex.bo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

/**
 * A danmaku line: its text, colour (a colour resource id), size and speed.
 */
public class DanmakuItem implements IDanmakuItem {

	private final CharSequence content;
	private final float density;
	private final float speedFactor;
	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private int currX, currY;

	public DanmakuItem(Context context, CharSequence content, int startX) {
		this(context, content, startX, 0, 0, 0, 1.0f);
	}

	public DanmakuItem(Context context, CharSequence content, int startX, int startY, int textColorResId,
			int textSizeInDip, float speedFactor) {
		this.content = content;
		this.density = context.getResources().getDisplayMetrics().density;
		this.speedFactor = speedFactor;
		currX = startX;
		currY = startY;
		// A colour id of 0 means white and a size of 0 or less means 18 dip, which the short
		// constructor relies on.
		paint.setColor(textColorResId == 0 ? Color.WHITE : context.getResources().getColor(textColorResId));
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		setTextSize(textSizeInDip > 0 ? textSizeInDip : 18);
	}

	@Override
	public void setTextSize(int sizeInDip) {
		paint.setTextSize(sizeInDip * density);
	}

	@Override
	public void setStartPosition(int x, int y) {
		currX = x;
		currY = y;
	}

	@Override
	public void doDraw(Canvas canvas) {
		canvas.drawText(content.toString(), currX, currY, paint);
		// The step is 2 dip times speedFactor, at least 1 pixel: density 3 at speed 1 moves 6
		// pixels, while density 0.75 at speed 0.5 gives 0.75 and moves 1.
		currX -= (int) Math.max(1, 2 * density * speedFactor);
	}

	@Override
	public int getCurrX() {
		return currX;
	}

	@Override
	public int getWidth() {
		return (int) paint.measureText(content.toString());
	}

	@Override
	public boolean isOut() {
		return currX + getWidth() < 0;
	}

	@Override
	public String toString() {
		return content.toString();
	}
}
