/*
 * Backs a list of body readings, one row per reading showing its time formatted to seconds. An
 * indicator icon appears only on the row marked by selectPosition. setData and clearData replace
 * the backing list and notify the view, and selectPosition replaces the whole map, so at most one
 * row is marked at a time.
 */
package com.belrevex.scale.module.morescaledata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.date.DateUtils;
import com.belrevex.scale.model.bodyinfo.BodyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class AllDataTimeAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater;
	private List<BodyInfo> bodyInfos = new ArrayList<BodyInfo>();
	/**
	 * Static, so one marked position is shared by every instance of this adapter. getView reads it
	 * without a null check, so selectPosition must run before any row is drawn.
	 */
	private static Map<Integer, Boolean> checkedPositions = null;

	public AllDataTimeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void clearData() {
		if (this.bodyInfos != null) {
			this.bodyInfos.clear();
		}
		this.notifyDataSetChanged();
	}

	/**
	 * @description 选中position的条目
	 */
	public void selectPosition(int position) {
		// A new map on each call drops the earlier mark: selecting 2 and then 5 leaves the icon
		// only on row 5.
		checkedPositions = new HashMap<Integer, Boolean>();
		checkedPositions.put(position, true);
		this.notifyDataSetChanged();
	}

	/**
	 * @description 设置数据列表
	 */
	public void setData(List<BodyInfo> bodyInfos) {
		this.bodyInfos.clear();
		if (bodyInfos != null) {
			this.bodyInfos.addAll(bodyInfos);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bodyInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return bodyInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScaleDataHolder holder = null;
		// Rows are recycled. A view is inflated only when none is handed back, and its children
		// are cached in a holder kept as the tag, so later calls skip findViewById.
		if (convertView == null) {
			holder = new ScaleDataHolder(this);
			convertView = this.inflater.inflate(
					R.layout.fragment_all_data_time_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.timeLayout);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.radio_img);

			convertView.setTag(holder);
		} else {
			holder = (ScaleDataHolder) convertView.getTag();
		}

		BodyInfo info = bodyInfos.get(position);
		holder.titleView.setText(DateUtils.formatTimeSeconds(info.getTime()));
		if (checkedPositions.get(position) != null) {
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.iconView.setVisibility(View.GONE);
		}

		return convertView;
	}

}
