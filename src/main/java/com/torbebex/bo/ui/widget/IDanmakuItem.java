package com.torbebex.bo.ui.widget;

import android.graphics.Canvas;

/**
 * One danmaku line as DanmakuView moves and draws it.
 */
public interface IDanmakuItem {

	void setTextSize(int sizeInDip);

	/** Puts the item at x (its left edge) in the row whose text baseline is y. */
	void setStartPosition(int x, int y);

	/** Draws the item and moves it one frame to the left. */
	void doDraw(Canvas canvas);

	int getCurrX();

	int getWidth();

	/** True once the item has left the view on the left. */
	boolean isOut();
}
