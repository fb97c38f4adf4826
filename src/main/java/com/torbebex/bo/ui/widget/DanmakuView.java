package com.torbebex.bo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows the added danmaku moving from right to left in rows. Items wait in a queue until a
 * row has room; show() starts the motion, hide() stops drawing, clear() drops everything.
 */
public class DanmakuView extends View {

	private static final int MAX_ROW = 4;
	private final LinkedList<IDanmakuItem> waiting = new LinkedList<IDanmakuItem>();
	private final List<List<IDanmakuItem>> rows = new ArrayList<List<IDanmakuItem>>();
	private boolean showing;

	public DanmakuView(Context context) {
		this(context, null);
	}

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < MAX_ROW; i++) {
			rows.add(new ArrayList<IDanmakuItem>());
		}
	}

	public void show() {
		showing = true;
		postInvalidateOnAnimation();
	}

	public void hide() {
		showing = false;
		invalidate();
	}

	public void clear() {
		waiting.clear();
		for (List<IDanmakuItem> row : rows) {
			row.clear();
		}
		invalidate();
	}

	/** Queues the items; backgroundLoad only tells they come from the polling, not the user. */
	public synchronized void addItem(List<IDanmakuItem> list, boolean backgroundLoad) {
		waiting.addAll(list);
		if (showing) postInvalidateOnAnimation();
	}

	/** Queues the item before all others, so it is the next one to start. */
	public synchronized void addItemToHead(IDanmakuItem item) {
		waiting.addFirst(item);
		if (showing) postInvalidateOnAnimation();
	}

	/** The items queued or moving, first the moving ones row by row. */
	public synchronized List<IDanmakuItem> getItems() {
		List<IDanmakuItem> all = new ArrayList<IDanmakuItem>();
		for (List<IDanmakuItem> row : rows) {
			all.addAll(row);
		}
		all.addAll(waiting);
		return all;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (!showing || getWidth() == 0) {
			return;
		}
		int rowHeight = getHeight() / MAX_ROW;
		for (int i = 0; i < MAX_ROW && !waiting.isEmpty(); i++) {
			List<IDanmakuItem> row = rows.get(i);
			IDanmakuItem last = row.isEmpty() ? null : row.get(row.size() - 1);
			if (last == null || last.getCurrX() + last.getWidth() + rowHeight < getWidth()) {
				IDanmakuItem item = waiting.removeFirst();
				item.setStartPosition(getWidth(), rowHeight * (i + 1) - rowHeight / 4);
				row.add(item);
			}
		}
		boolean moving = false;
		for (List<IDanmakuItem> row : rows) {
			for (int j = row.size() - 1; j >= 0; j--) {
				IDanmakuItem item = row.get(j);
				item.doDraw(canvas);
				if (item.isOut()) row.remove(j); else moving = true;
			}
		}
		if (moving || !waiting.isEmpty()) {
			postInvalidateOnAnimation();
		}
	}
}
