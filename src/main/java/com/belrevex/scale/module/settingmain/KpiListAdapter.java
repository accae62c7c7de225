/*
 * Adapts an ordered list of string keys into rows that each show an icon and a label. getCount,
 * getItem, insert and clear are overridden to work on the keys list instead of ArrayAdapter's own
 * storage, so the adapter's size and contents come only from that list. setData replaces the data
 * and redraws. addKey, removeKey and insert change the list without redrawing. getView inflates a
 * row or reuses a recycled one through its ItemHolder tag, then picks the icon, text and visible
 * layout by matching the key.
 */
package com.belrevex.scale.module.settingmain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.date.ScaleKeys;
import com.belrevex.scale.model.order.OrderBodyInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class KpiListAdapter extends ArrayAdapter {

    private Context context = null;
    /**
     * Backing list for every position. getCount, getItem and getView all index into it, so its
     * order is the displayed order.
     */
    private List<String> keys = new ArrayList<String>();
	private List<OrderBodyInfo> bodyInfos = new ArrayList<OrderBodyInfo>();
    /**
     * Holds the holder of the row that getView most recently bound. It is reassigned on every call
     * before use, so it carries nothing from one call to the next.
     */
    private ItemHolder holder = null;
	private LayoutInflater inflater;

    public KpiListAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public String getKey(int index) {
        return keys.get(index);
    }

    /**
     * Inserts at index and shifts later keys up. The index must be between 0 and the current size.
     * No redraw is triggered, so callers must call notifyDataSetChanged themselves.
     */
    public void addKey(String key, int index) {
        keys.add(index, key);
    }

    /**
     * A null argument leaves that list as it was instead of emptying it. The redraw runs either
     * way, so setData(null, null) just refreshes the rows.
     */
    public void setData(List<String> keys,List<OrderBodyInfo> bodyInfos) {
		if(keys != null){
			this.keys.clear();
			this.keys.addAll(keys);
		}
		
		if(bodyInfos != null){
			this.bodyInfos.clear();
			this.bodyInfos.addAll(bodyInfos);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Shifts later keys down. Like addKey, it does not notify the list view.
	 */
	public void removeKey(int index) {
    	this.keys.remove(index);
	}

    /**
     * Empties only the keys, which is enough to make getCount return 0, then redraws. bodyInfos
     * keeps its contents.
     */
    @Override
    public void clear() {
        if (keys != null) {
            keys.clear();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return getKey(position);
    }

    /**
     * The id is just the position, so ids do not follow a key when it moves.
     */
    @Override 
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view = null;
        // A null convertView means no recycled row is available. A new row is inflated and its
        // four child views are looked up once and cached in a new holder set as the row's tag.
        if(convertView == null)
        {
        	holder = new ItemHolder(this);
			view = inflater.inflate(R.layout.fragment_set_main_item, null);
			holder.selectLayout = (LinearLayout) view.findViewById(R.id.select_show);
			holder.iconView = (ImageView) view.findViewById(R.id.icon_item);
			holder.bodyText = (TextView) view.findViewById(R.id.body_item);
			holder.hideLayout = (LinearLayout) view.findViewById(R.id.hide_select);
			view.setTag(holder);
        }else{
        	view = convertView;
        	// A recycled row must carry the tag set above. This holds because this adapter
        	// inflates every row it hands out.
        	holder = (ItemHolder) view.getTag();
        }

        String key = keys.get(position);
        
        // Each known metric key sets its own icon and label, shows selectLayout and hides
        // hideLayout. Both visibilities are set in every branch because a recycled row may last
        // have shown the other layout.
        if("WEIGHT".equals(key)){
        	holder.iconView.setImageResource(R.drawable.gray_weight);
        	holder.bodyText.setText(context.getResources().getString(R.string.kpis_weight));
			holder.selectLayout.setVisibility(View.VISIBLE);
			holder.hideLayout.setVisibility(View.GONE);
        } else if("FAT".equals(key)){
        	holder.iconView.setImageResource(R.drawable.gray_fat);
        	holder.bodyText.setText(context.getResources().getString(R.string.kpis_fat));
        	holder.selectLayout.setVisibility(View.VISIBLE);
        	holder.hideLayout.setVisibility(View.GONE);
        } else if("WATER".equals(key)){
        	holder.iconView.setImageResource(R.drawable.gray_water);
        	holder.bodyText.setText(context.getResources().getString(R.string.kpis_water));
        	holder.selectLayout.setVisibility(View.VISIBLE);
        	holder.hideLayout.setVisibility(View.GONE);
        } else if("BONE".equals(key)){
        	holder.iconView.setImageResource(R.drawable.gray_bone);
        	holder.bodyText.setText(context.getResources().getString(R.string.kpis_bone));
        	holder.selectLayout.setVisibility(View.VISIBLE);
        	holder.hideLayout.setVisibility(View.GONE);
        } else if("MUSCLE".equals(key)){
        	holder.iconView.setImageResource(R.drawable.gray_muscle);
        	holder.bodyText.setText(context.getResources().getString(R.string.kpis_muscle));
        	holder.selectLayout.setVisibility(View.VISIBLE);
        	holder.hideLayout.setVisibility(View.GONE);
        } else if("VISCERALFAT".equals(key)){
        	holder.iconView.setImageResource(R.drawable.gray_visceralfat);
        	holder.bodyText.setText(context.getResources().getString(R.string.kpis_visceral_fat));
        	holder.selectLayout.setVisibility(View.VISIBLE);
        	holder.hideLayout.setVisibility(View.GONE);
        } else if("CALORIE".equals(key)){
        	holder.iconView.setImageResource(R.drawable.gray_calorie);
        	holder.bodyText.setText(context.getResources().getString(R.string.kpis_calorie));
        	holder.selectLayout.setVisibility(View.VISIBLE);
        	holder.hideLayout.setVisibility(View.GONE);
        } else if("BMI".equals(key)){
        	holder.iconView.setImageResource(R.drawable.gray_bmi);
        	holder.bodyText.setText(context.getResources().getString(R.string.kpis_bmi));
        	holder.selectLayout.setVisibility(View.VISIBLE);
        	holder.hideLayout.setVisibility(View.GONE);
        } else if(ScaleKeys.titleKey.equals(key)){
        	holder.iconView.setImageResource(R.drawable.bodyinfo_item);
        	holder.selectLayout.setVisibility(View.GONE);
			holder.hideLayout.setVisibility(View.VISIBLE);
			holder.hideLayout.setClickable(false);
			holder.hideLayout.setEnabled(false);
        }

        // A key that matches none of the branches returns the row with whatever icon, text and
        // visibility it last had.
        return view;
    }

    /**
     * Routes ArrayAdapter.insert to the keys list. The object must be a String or the cast throws
     * ClassCastException.
     */
    @Override
	public void insert(Object object, int index) {
		this.addKey((String)object, index);
	}
	
}
