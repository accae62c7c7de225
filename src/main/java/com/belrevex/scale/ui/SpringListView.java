package com.belrevex.scale.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose first row is its own timeText, where the home screen writes the measure time.
 */
public class SpringListView extends ListView {

	public TextView timeText;

	public SpringListView(Context context) {
		this(context, null);
	}

	public SpringListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		timeText = new TextView(context);
		timeText.setGravity(Gravity.CENTER);
		timeText.setPadding(0, 8, 0, 8);
		addHeaderView(timeText, null, false);
	}
}
