/*
 * Caches one calendar row's date text view for reuse through the row's tag.
 */
package com.belrevex.scale.module.morescaledata;

import android.widget.TextView;

public class CalendarViewHolder {			
	/**  
	 * calendar每一项日期的文本显示 
	 */  
	TextView dateText;  
}
