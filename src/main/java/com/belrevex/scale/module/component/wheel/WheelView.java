/*
 * Picker wheel built from child views: rebuildItems fills the layout with the five adapter items
 * centred on currentItem. Dragging moves scrollingOffset, and each half item height of drag steps
 * currentItem by one, rebuilds the children and tells every change listener. Releasing snaps the
 * offset back to zero, and onDraw marks the middle slot with two lines.
 */
package com.belrevex.scale.module.component.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.belrevex.scale.module.component.wheel.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel: shows the adapter's items around the current one, which sits in the middle
 * between two lines, and moves one item per item height dragged.
 */
public class WheelView extends LinearLayout {

	/**
	 * Two items are shown above the current one and two below it.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	/**
	 * Pixels the content is dragged past the current item, positive downward; it is kept within
	 * half an item height.
	 */
	private int scrollingOffset = 0;
	private float lastTouchY;
	private final Paint linePaint = new Paint();
	private final List<WheelChangeListener> changingListeners = new LinkedList<WheelChangeListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setWillNotDraw(false);
		linePaint.setColor(0xFF3C9CE6);
		linePaint.setStrokeWidth(2);
	}

	/**
	 * A shorter adapter moves the current item to its last item, as a 31-day month does for the
	 * 28 days of February.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Having no adapter counts as zero items, and then currentItem is kept as it is.
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count > 0 && currentItem >= count) {
			// For example, a current item of 30 with a new count of 28 becomes 27; setCurrentItem
			// rebuilds the views because the index changes.
			setCurrentItem(count - 1);
		} else {
			rebuildItems();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		// Cyclic mode changes which indexes fill the slots, so the views are rebuilt.
		rebuildItems();
	}

	public void addChangingListener(WheelChangeListener listener) {
		changingListeners.add(listener);
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * An index out of range wraps when the wheel is cyclic and is ignored otherwise. The change
	 * is shown at once, animated or not.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count <= 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps into range; with 12 items, -1 gives 11 and 13 gives 1.
			index = (index % count + count) % count;
		}
		// Setting the same index does nothing: no rebuild and no listener call.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// The rebuild comes before the listeners are called, so they see the wheel already
			// showing the new item.
			rebuildItems();
			for (WheelChangeListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void selectItem(int index, boolean animated) {
		setCurrentItem(index, animated);
	}

	private void rebuildItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			// Without cycling, indexes outside the range are passed on as they are; for example,
			// current item 0 asks the adapter for -2 and -1.
			int index = isCyclic && count > 0 ? (i % count + count) % count : i;
			addView(viewAdapter.getItemView(index, null, this),
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// Rebuilding in the middle of a drag keeps the current offset on the new views.
		scrollTo(0, -scrollingOffset);
	}

	private int getItemHeight() {
		// Before layout the children have height 0, so a fifth of the view is used instead; the
		// value is at least 1, so each pass of the drag loops reduces the offset.
		return getChildCount() > 0 && getChildAt(0).getHeight() > 0 ? getChildAt(0).getHeight()
				: Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Worked example: with items 40 px high, an offset of 25 is more than 20, so it
			// becomes -15 and the wheel steps to the earlier item.
			scrollingOffset += (int) (event.getY() - lastTouchY);
			lastTouchY = event.getY();
			int itemHeight = getItemHeight();
			int last = viewAdapter.getItemsCount() - 1;
			// Dragging down brings the earlier items into the middle.
			while (scrollingOffset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
				scrollingOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollingOffset < -itemHeight / 2 && (isCyclic || currentItem < last)) {
				scrollingOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// At a non-cyclic end the loops stop, and this clamp stops the content from being
			// dragged further.
			scrollingOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollingOffset));
			// The offset is negated, so a downward drag moves the content down.
			scrollTo(0, -scrollingOffset);
			break;
		default:
			// Any other action, such as up or cancel, snaps back to the current item without a
			// fling.
			scrollingOffset = 0;
			scrollTo(0, 0);
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Adding the scroll keeps the two lines at the visible middle while the content scrolls.
		int center = getScrollY() + getHeight() / 2;
		int half = getItemHeight() / 2;
		canvas.drawLine(0, center - half, getWidth(), center - half, linePaint);
		canvas.drawLine(0, center + half, getWidth(), center + half, linePaint);
	}
}
