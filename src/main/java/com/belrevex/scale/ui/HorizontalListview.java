package com.belrevex.scale.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's items out in one row, left to right at their own widths, lays them out
 * again when the adapter's data change, and reports a tapped item to its item click listener.
 */
public class HorizontalListview extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final HorizontalListObserver observer = new HorizontalListObserver(this);

	public HorizontalListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		requestLayout();
	}

	/**
	 * Items are chosen by tapping them; the row keeps no selection of its own.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int x = 0;
		for (int position = 0; position < adapter.getCount(); position++) {
			View child = adapter.getView(position, null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params != null ? params
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), bottom - top);
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
					performItemClick(child, i, adapter.getItemId(i));
					break;
				}
			}
		}
		return true;
	}
}
