/*
 * Binds a list of dates to calendar rows shown as month/day text, with one marked row and rows
 * before a set index disabled. setDates copies the list and marks its last date without animation,
 * while selectPosition replaces the single mark and redraws, optionally shaking the marked row.
 * getView reads the mark, selectedIndex and firstEnabledIndex for each row it binds.
 */
package com.belrevex.scale.module.morescaledata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrevex.scale.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter {
	/**
	 * Being static, this one map is shared by every instance; selectPosition replaces it with a
	 * map holding a single position, so any non-null lookup means that row is marked.
	 */
	private static Map<Integer , Boolean> selectedPositions = null;  //用来记录日期是否被选中
	private Context context;
	private int firstEnabledIndex;
	private LayoutInflater inflater;
	/**
	 * Written by getView in non-animated mode when it binds the marked row, and read in animated
	 * mode to choose the selected row; starts at 0.
	 */
	private int selectedIndex;
	private List<Date> dates = new ArrayList<Date>();
	private boolean animateOnSelect = true;
	/**
	 * Holder of the row getView bound most recently, which is the row startShakeAnimation
	 * animates.
	 */
	public CalendarViewHolder holder;
	
	public CalendarAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 格式化时间
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd");
		return format.format(date);
	}
	
	/**
	 * 启动晃动动画
	 *
	 */
	public void startShakeAnimation() {
		Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.calendar_shake);
		shakeAnim.reset();
		// Keeps the shake's end state applied after it finishes.
		shakeAnim.setFillAfter(true);
		holder.dateText.startAnimation(shakeAnim);
	}
	
	/**
	 * 设置第一个可用日期的位置，之前的日期不可用
	 * @param index
	 */
	public void setFirstEnabledIndex(int index) {
		this.firstEnabledIndex = index;
	}
	
	
	public void selectPosition(int position , boolean animateOnSelect) {
		
		this.animateOnSelect = animateOnSelect;
		selectedPositions = new HashMap<Integer , Boolean>();
		selectedPositions.put(position, true);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 设置时间列表
	 * @param dates
	 */
	public void setDates(List<Date> dates) {
		if (dates != null) {
			this.dates.clear();
			this.dates.addAll(dates);
			// Marks the last date, so five dates select row 4; an empty list gives -1, which
			// matches no row.
			selectPosition(this.dates.size()-1 , false);
		}
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new CalendarViewHolder();
			convertView = inflater.inflate(R.layout.fragment_all_data_calendar_item, null);//需填充的布局文件
			holder.dateText = (TextView)convertView.findViewById(R.id.record_date);
			convertView.setTag(holder);
		} else {
			// Reuses the holder stored in a recycled row's tag instead of looking up the text view
			// again.
			holder = (CalendarViewHolder)convertView.getTag();
		}
		if (dates.get(position) != null) {
			holder.dateText.setText(formatDate(dates.get(position)));
		}
		if (animateOnSelect) {
			if (selectedPositions != null) {
				if (selectedPositions.get(position) != null) {
					startShakeAnimation();
				}
			}
			if (selectedIndex == position) {
				holder.dateText.setSelected(true);
			} else {
				holder.dateText.setSelected(false);
			}
		} else {
			if (selectedPositions != null && selectedPositions.get(position) != null) {
				selectedIndex = position;
				holder.dateText.setSelected(true);
			} else {
				holder.dateText.setSelected(false);
			}
		}
		// firstEnabledIndex defaults to 0, so every row is enabled until setFirstEnabledIndex is
		// called.
		if (position < firstEnabledIndex) {
			holder.dateText.setEnabled(false);
		} else {
			holder.dateText.setEnabled(true);
		}
		return convertView;
	}

}
