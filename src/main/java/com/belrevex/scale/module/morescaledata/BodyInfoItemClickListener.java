/*
 * Handles a tap in the drop-down of one day's measurements. It highlights the row, makes that
 * measurement current, reanalyses it, refreshes the KPI list and closes the drop-down.
 */
package com.belrevex.scale.module.morescaledata;

import android.view.View;
import android.widget.AdapterView;

import com.belrevex.scale.R;

class BodyInfoItemClickListener implements AdapterView.OnItemClickListener {
	final AllDataFragment fragment;
	BodyInfoItemClickListener(AllDataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (fragment.timeListAdapter != null) {
			fragment.timeListAdapter.selectPosition(position);
		}
		if (fragment.timeBodyInfos != null) {
			// timeBodyInfos is the list that updateTimeList gave to the adapter, so the row
			// position indexes it.
			fragment.selectedBodyInfo = fragment.timeBodyInfos.get(position);
		}
		if (fragment.user != null && fragment.selectedBodyInfo != null) {
			fragment.analysisResults = fragment.bodyInfoMediator.analysisBodyInfo(fragment.user, fragment.selectedBodyInfo);
		}
		fragment.updateKpis(fragment.analysisResults);
		
		fragment.timeLayout.setBackgroundColor(fragment.activity.getResources().getColor(R.color.white));
		fragment.timeList.setVisibility(View.GONE);
	}
}
