/*
 * Renders ScaleDevice rows with a name, an address and a radio button, and checks only the row at
 * selectedPosition. Row views are recycled through a ViewHolder kept in each view's tag. Every
 * selection or list change calls notifyDataSetChanged, so the radio states are redrawn.
 */
package com.belrevex.scale.module.boundscale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrevex.scale.R;

import java.util.ArrayList;
import java.util.List;

public class ScaleListAdapter extends BaseAdapter {

    private String TAG = ScaleListAdapter.class.getSimpleName();

    private List<ScaleDevice> items = new ArrayList<ScaleDevice>();

    private Context context;

    private LayoutInflater inflater;

    /**
     * -1 means no row is selected. BoundScaleActivity and DeviceItemClickListener read and set it
     * through the getter and setter.
     */
    int selectedPosition;

    public ScaleListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedPosition = -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list show up on
     * the next notify.
     */
    public void setItems(List<ScaleDevice> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = inflater.inflate(R.layout.activity_bound_scale_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.scale_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.scale_address);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScaleDevice device = items.get(position);
        holder.nameView.setText(device.getName());
        holder.addressView.setText(device.getAddress());
        // Both branches set the radio explicitly because a recycled view keeps the check state of
        // the row it last showed.
        if (selectedPosition == position) {
            //如果是当前选中设备就改变ui
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }
        // A new listener is made on every bind with this adapter and the current position, so a
        // recycled radio button never keeps an older row's position.
        holder.radioButton.setOnClickListener(new RadioButtonClickListener(this,position));
        return convertView;
    }
}
