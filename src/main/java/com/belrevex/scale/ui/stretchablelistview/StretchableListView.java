package com.belrevex.scale.ui.stretchablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that stretches down when pulled at its top and springs back on release. A pull of at
 * least 60 dp (the list moves half of it) calls onRefresh once; the list ends the refresh itself,
 * so no call stops it. It adds no header, so item positions stay those of the adapter.
 */
public class StretchableListView extends ListView {

	private boolean pullRefreshEnable;
	private boolean pullLoadEnable;
	private StretchListener listener;
	private float lastY;
	private float pullDistance;

	public StretchableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	public void setXListViewListener(StretchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			boolean atTop = getFirstVisiblePosition() == 0
					&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
			if (pullRefreshEnable && atTop && pullDistance + dy > 0) {
				pullDistance += dy;
				scrollTo(0, (int) (-pullDistance / 2));
				return true;
			}
			break;
		default:
			if (pullDistance > 0) {
				boolean refresh = ev.getAction() == MotionEvent.ACTION_UP
						&& pullDistance >= 60 * getResources().getDisplayMetrics().density;
				pullDistance = 0;
				scrollTo(0, 0);
				// Ends the list's own touch so that the pull taps no row.
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				if (refresh && listener != null) {
					listener.onRefresh(this);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
