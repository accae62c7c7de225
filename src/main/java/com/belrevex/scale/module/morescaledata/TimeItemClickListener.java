/*
 * Handles a tap on one of the four date tabs. It closes the time drop-down, then either only moves
 * the highlight for padding days without a record, or selects that day, loading its measurements
 * and analysing a record.
 */
package com.belrevex.scale.module.morescaledata;

import android.view.View;
import android.widget.AdapterView;

import com.belrevex.scale.R;

class TimeItemClickListener implements AdapterView.OnItemClickListener {
	final AllDataFragment fragment;

	TimeItemClickListener(AllDataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (fragment.timeList != null ) {
			if(fragment.timeList.isShown()){
				fragment.timeList.setVisibility(View.GONE);
				fragment.timeLayout.setBackgroundColor(fragment.activity.getResources().getColor(R.color.white));
			}
		}
		int size = 0;
		if (fragment.validBodyInfos != null) {
			size = fragment.validBodyInfos.size();
		}
		if (position < fragment.dateOptions.size()) {
			if (size == fragment.dateOptions.size()) {
				fragment.updateSelection(position, false);
				fragment.selectBodyInfo(position);
			} else {
				// The difference is the number of padding tabs that buildDateOptions put before
				// the real days. E.g. 2 records give 4 tabs and a difference of 2, so taps on
				// positions 0 and 1 only highlight, while positions 2 and 3 load data. A
				// difference of 4 means no records, so every tab is disabled.
				switch (fragment.dateOptions.size() - size) {
				case 1:
					if (1 > position) {
						fragment.updateSelection(position, true);
					} else {
						fragment.updateSelection(position, false);
						fragment.selectBodyInfo(position);
					}
					break;
				case 2:
					if (2 > position) {
						fragment.updateSelection(position, true);
					} else {
						fragment.updateSelection(position, false);
						fragment.selectBodyInfo(position);
					}
					break;
				case 3:
					if (3 > position) {
						fragment.updateSelection(position, true);
					} else {
						fragment.updateSelection(position, false);
						fragment.selectBodyInfo(position);
					}
					break;
				case 4:
					fragment.updateSelection(position, true);
					break;
				}

			}
		}

	}
}
