/*
 * Supplies a list of share targets: each row is a fresh black TextView whose label is the entry at
 * the same position in the shareList string array.
 */
package com.belrevex.scale.module.share;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.scale.R;

/**
 * Row count and labels both come from R.array.shareList, so adding or removing array entries
 * changes the list without code changes.
 */
public class ShareListAdapter extends BaseAdapter {
	private Context context;

	public ShareListAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		// The string array is fetched from resources on every call; nothing is cached.
		return context.getResources().getStringArray(R.array.shareList).length;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is never reused.
		final TextView tv = new TextView(context);
		tv.setText(context.getResources().getStringArray(R.array.shareList)[position]);
		tv.setTextSize(22f);
		tv.setLayoutParams(new ListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setMinHeight(65);
		tv.setTextColor(Color.BLACK);
		// setPadding takes pixels: left comes from the share_left dimension, then top 25, right 15
		// and bottom 25.
		tv.setPadding((int) context.getResources().getDimension(R.dimen.share_left), 25, 15, 25);
		tv.setCompoundDrawablePadding(15);
		return tv;
	}

	public Object getItem(int position) {
		// Callers get no item object; only the position-based id below carries meaning.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
}
