package com.belrevex.scale.ui.pressdrag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows are dragged by their handle and dropped on another row. On release the drop
 * listener hears once where the row came from and where it landed; the adapter reorders itself.
 */
public class DragSortListView extends ListView {

	private DragSortController floatViewManager;
	private boolean dragEnabled;
	private DropListener dropListener;
	private RemoveListener removeListener;
	private int dragFrom;
	private int downY;
	private View floatView;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFloatViewManager(DragSortController manager) {
		floatViewManager = manager;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	boolean startDrag(int position, int y) {
		if (!dragEnabled || floatViewManager == null || position == INVALID_POSITION) {
			return false;
		}
		dragFrom = position;
		downY = y;
		floatView = floatViewManager.onCreateFloatView(position);
		// The list may sit in a ScrollView, which must not take the drag over.
		getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	boolean dragTo(int y) {
		if (floatView == null) {
			return false;
		}
		floatView.setTranslationY(y - downY);
		return true;
	}

	/**
	 * Ends the drag; when drop is set, the row lands on the last row whose top is above y.
	 */
	boolean stopDrag(int y, boolean drop) {
		if (floatView == null) {
			return false;
		}
		floatViewManager.onDestroyFloatView(floatView);
		floatView = null;
		int to = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			if (y >= getChildAt(i).getTop()) {
				to = getFirstVisiblePosition() + i;
			}
		}
		if (drop && dropListener != null) {
			dropListener.drop(dragFrom, to);
		}
		return true;
	}
}
