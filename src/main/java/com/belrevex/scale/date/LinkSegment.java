/*
 * One styled run of text that LinkTextBuilder collects; a non-null clickListener makes the run
 * clickable.
 */
package com.belrevex.scale.date;

import android.view.View;

/**
 * 链接文本的创建单位
 */
class LinkSegment {
	final LinkTextBuilder owner;

	LinkSegment(LinkTextBuilder owner) {
		this.owner = owner;
	}

	public String text;
	public int textSize;
	public int textColor;
	public View.OnClickListener clickListener;
}
