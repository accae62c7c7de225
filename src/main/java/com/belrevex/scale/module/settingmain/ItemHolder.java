/*
 * Holds the views of one KpiListAdapter row. It is stored as the row's tag, so a recycled row
 * reuses it instead of repeating its view lookups.
 */
package com.belrevex.scale.module.settingmain;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemHolder {
	final KpiListAdapter adapter;
	public LinearLayout selectLayout;
	public ImageView iconView;
	public TextView bodyText;
	public LinearLayout hideLayout;
	
	public ItemHolder(KpiListAdapter adapter) {
		this.adapter = adapter;
	}
}
