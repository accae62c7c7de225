/*
 * Wheel text adapter that lists every integer from minValue to maxValue inclusive, each shown as
 * plain decimal text or through an optional String.format pattern.
 */
package com.belrevex.scale.module.component.wheel.adapter;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    
    private int minValue;
    private int maxValue;
    
    /**
     * Pattern applied to each value; when it is null, Integer.toString is used instead.
     */
    private String format;
    
    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }
    
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }
    
    @Override
    public CharSequence getItem(int index) {
        CharSequence text = null;
    	if (index >= 0 && index < getItemsCount()) {
            // Indexes map onto the range in order: with minValue 10, index 0 gives 10 and index 5
            // gives 15, and indexes outside the count give null.
            int value = minValue + index;
            text = format != null ? 
                    String.format(format, value) : Integer.toString(value);
        } 
        return text;
    }

    @Override
    public int getItemsCount() {
        // The range includes both ends, so 1 to 12 gives 12 items; a maxValue one below minValue
        // gives 0 items, and a lower maxValue gives a negative count.
        return maxValue - minValue + 1;
    }
}
