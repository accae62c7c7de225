/*
 * Click span that forwards taps to an optional listener; its empty updateDrawState leaves colour
 * and underline to the other spans LinkTextBuilder sets.
 */
package com.belrevex.scale.date;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class LinkSpan extends ClickableSpan {
	private View.OnClickListener clickListener;

	public LinkSpan(View.OnClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View widget) {
		if (clickListener != null) {
			clickListener.onClick(widget);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {

	}

}
