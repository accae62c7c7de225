/*
 * Builds one TextView text from segments added in order, each with its own size and colour, and
 * optionally a click listener. append and appendClickable chain and skip null text. applyTo joins
 * all segment texts, then lays spans over each segment's range at a running offset, so segment
 * order fixes both the text and its styling.
 */
package com.belrevex.scale.date;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 链接文本创建工具
 */
public class LinkTextBuilder {
	private List<LinkSegment> segments = new LinkedList<>();

	public LinkTextBuilder append(String text, int size, int color) {
		if (text != null) {
			LinkSegment segment = new LinkSegment(this);
			segment.text = text;
			segment.textSize = size;
			segment.textColor = color;
			segments.add(segment);
		}
		return this;
	}

	public LinkTextBuilder appendClickable(String text, int size, int color,
			View.OnClickListener l) {
		if (text != null) {
			LinkSegment segment = new LinkSegment(this);
			segment.text = text;
			segment.textSize = size;
			segment.textColor = color;
			segment.clickListener = l;
			segments.add(segment);
		}
		return this;
	}

	public void applyTo(TextView tv) {
		StringBuilder sb = new StringBuilder();
		for (LinkSegment seg : segments) {
			sb.append(seg.text);
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
		int index = 0;
		for (LinkSegment seg : segments) {
			if (seg.clickListener != null) {
				// Offsets accumulate: segments "Read " and "terms" cover 0 to 5 and 5 to 10, so
				// the click span and underline cover only "terms"; sizes are absolute pixels.
				ssb.setSpan(new LinkSpan(seg.clickListener), index, index
						+ seg.text.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ssb.setSpan(new UnderlineSpan(),index, index + seg.text.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			ssb.setSpan(new ForegroundColorSpan(seg.textColor), index, index
					+ seg.text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ssb.setSpan(new AbsoluteSizeSpan(seg.textSize), index, index
					+ seg.text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			index += seg.text.length();
		}
		// Without LinkMovementMethod the TextView does not route touches to ClickableSpan, so no
		// LinkSpan would fire.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(ssb);
	}

}
