package com.belrevex.scale.ui.pressdrag;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Starts a drag when a row's handle is touched and moves it with the finger, as the list's touch
 * listener; as its float view manager it lifts the dragged row while it floats.
 */
public class DragSortController implements View.OnTouchListener {

	private final DragSortListView listView;
	private int dragHandleId;
	private boolean sortEnabled;
	private boolean removeEnabled;
	private int dragInitMode;
	private int removeMode;

	public DragSortController(DragSortListView listView) {
		this.listView = listView;
	}

	/**
	 * Sets the id of the view in each row that starts a drag.
	 */
	public void setDragHandleId(int dragHandleId) {
		this.dragHandleId = dragHandleId;
	}

	/**
	 * Sets whether a row may be dragged to another place.
	 */
	public void setSortEnabled(boolean sortEnabled) {
		this.sortEnabled = sortEnabled;
	}

	/**
	 * Sets whether a row may be flung off the list.
	 */
	public void setRemoveEnabled(boolean removeEnabled) {
		this.removeEnabled = removeEnabled;
	}

	/**
	 * Sets when a drag starts: 0 as soon as the handle is touched.
	 */
	public void setDragInitMode(int dragInitMode) {
		this.dragInitMode = dragInitMode;
	}

	/**
	 * Sets how a row is removed: 1 by flinging it away.
	 */
	public void setRemoveMode(int removeMode) {
		this.removeMode = removeMode;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return sortEnabled && dragInitMode == 0
					&& listView.startDrag(handlePosition((int) event.getX(), y), y);
		case MotionEvent.ACTION_MOVE:
			return listView.dragTo(y);
		default:
			return listView.stopDrag(y, event.getAction() == MotionEvent.ACTION_UP);
		}
	}

	/**
	 * The position of the row whose drag handle is under x, y, or INVALID_POSITION.
	 */
	private int handlePosition(int x, int y) {
		int position = listView.pointToPosition(x, y);
		if (position == AdapterView.INVALID_POSITION) {
			return position;
		}
		View handle = listView.getChildAt(position - listView.getFirstVisiblePosition())
				.findViewById(dragHandleId);
		if (handle == null) {
			return AdapterView.INVALID_POSITION;
		}
		Rect rect = new Rect();
		handle.getDrawingRect(rect);
		listView.offsetDescendantRectToMyCoords(handle, rect);
		return rect.contains(x, y) ? position : AdapterView.INVALID_POSITION;
	}

	View onCreateFloatView(int position) {
		View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
		row.setAlpha(0.6f);
		return row;
	}

	void onDestroyFloatView(View floatView) {
		floatView.setAlpha(1f);
		floatView.setTranslationY(0);
	}
}
