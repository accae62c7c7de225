/*
 * Base for wheel adapters that keeps the observers registered for data-set changes and returns no
 * view for empty positions; subclasses supply the item count and the item views.
 */
package com.belrevex.scale.module.component.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractWheelAdapter implements WheelViewAdapter {
	/**
	 * Stays null until the first registration, so unregistering before any registration does
	 * nothing.
	 */
	private List<DataSetObserver> observers;
	
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new LinkedList<DataSetObserver>();
		}
		observers.add(observer);
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}
	
}
