package com.belrevex.scale.ui;

import android.database.DataSetObserver;

/**
 * Lays the row out again when its adapter's data change.
 */
class HorizontalListObserver extends DataSetObserver {

	final HorizontalListview listView;

	HorizontalListObserver(HorizontalListview listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		listView.requestLayout();
		listView.invalidate();
	}
}
