/*
 * Wheel text adapter over an array that turns the element at each index into the text the wheel
 * shows.
 */
package com.belrevex.scale.module.component.wheel.adapter;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
	private T items[];
	
	public ArrayWheelAdapter(Context context, T items[]) {
		super(context);
		this.items = items;
	}
	
	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItem(int index) {
        CharSequence text = null;
		// Indexes outside 0 to length minus one give null instead of throwing.
		if (index >= 0 && index < items.length) {
            T item = items[index];
			// CharSequence elements are returned as they are; any other object is turned into text
			// with toString.
			if (item instanceof CharSequence) {
				text = (CharSequence) item;
			} else {
				text = item.toString();
			}
		}
        return text;
	}
	
}
