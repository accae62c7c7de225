/*
 * Contract a wheel view uses to get its item count, the view for each item, an optional view for
 * empty positions, and the registration of data-set observers.
 */
package com.belrevex.scale.module.component.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();
	
	View getItemView(int index, View convertView, ViewGroup parent);
	
	View getEmptyItem(View convertView, ViewGroup parent);
		
	void registerDataSetObserver(DataSetObserver observer);
	
	void unregisterDataSetObserver(DataSetObserver observer);
}
