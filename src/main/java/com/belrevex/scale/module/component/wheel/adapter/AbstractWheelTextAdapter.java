/*
 * Base for wheel adapters whose items are text: subclasses supply getItem, and getItemView puts
 * that text into a centred TextView with fixed size, colour and padding.
 */
package com.belrevex.scale.module.component.wheel.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows each item as a centred line of text. An out-of-range index gives an empty line.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract CharSequence getItem(int index);

	@Override
	public View getItemView(int index, View convertView, ViewGroup parent) {
		// A TextView passed in is reused; WheelView passes null, so it gets a new view each time.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(getItem(index));
		view.setGravity(Gravity.CENTER);
		// The float setter takes scaled pixels (sp).
		view.setTextSize(20);
		view.setTextColor(0xFF333333);
		// The padding values are raw pixels.
		view.setPadding(0, 8, 0, 8);
		return view;
	}
}
