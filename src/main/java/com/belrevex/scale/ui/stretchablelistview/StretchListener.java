package com.belrevex.scale.ui.stretchablelistview;

import android.view.View;

/**
 * Told by a StretchableListView that it was pulled down far enough to refresh.
 */
public interface StretchListener {
	void onRefresh(View view);

	void more(View view);

	void toDown(View view);

	void toUp(View view);
}
