/*
 * Supplies the rows of the left drawer menu, mapping each entry of menuIds to an icon, a Chinese
 * title and an English title, and marking one selected row. The three maps are filled once in the
 * constructor, keyed by menu ids 0 to 3, and getView looks each row's id up in all three.
 * setSelectedPosition records the highlighted row and asks the list to redraw, after which getView
 * paints that row differently. Row views are reused through LeftMenuViewHolder kept in each view's
 * tag.
 */
package com.belrevex.scale.module.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.scale.R;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class LeftMenuAdapter extends BaseAdapter {

    private Activity activity;
    private int[] menuIds;
    private Map<Integer, Integer> iconIds;
    private Map<Integer, Integer> titleIds;
    private Map<Integer, Integer> titleEnIds;
    /**
     * Static, so this holder slot and the selection map below are shared by every LeftMenuAdapter
     * instance rather than owned by one.
     */
    private static LeftMenuViewHolder holder = null;
    private static Map<Integer, Boolean> selectedPositions = null;

    /**
     * Every entry of menuIds must be a key 0 to 3 of the three maps; any other id makes the lookup
     * in getView return null, and unboxing it for setImageResource or setText throws.
     */
    public LeftMenuAdapter(Activity activity, int[] menuIds) {
        this.activity = activity;
        this.menuIds = menuIds;
        initIcons();
        initTitles();
        initTitlesEn();
    }

    @SuppressLint("UseSparseArrays")
    private void initIcons() {
        iconIds = new HashMap<Integer, Integer>();
        iconIds.put(0, R.drawable.menu_icon_scale_default);
        iconIds.put(1, R.drawable.menu_icon_user_manage_default);
        iconIds.put(2, R.drawable.menu_icon_plan_default);
        iconIds.put(3, R.drawable.menu_icon_setting_default);
    }

    @SuppressLint("UseSparseArrays")
    private void initTitles() {
        titleIds = new HashMap<Integer, Integer>();
        titleIds.put(0, R.string.menu_title_scale);
        titleIds.put(1, R.string.menu_title_user_manage);
        titleIds.put(2, R.string.menu_title_private);
        titleIds.put(3, R.string.menu_title_setting);
    }

    @SuppressLint("UseSparseArrays")
    private void initTitlesEn() {
        titleEnIds = new HashMap<Integer, Integer>();
        titleEnIds.put(0, R.string.menu_title_scale_en);
        titleEnIds.put(1, R.string.menu_title_user_manage_en);
        titleEnIds.put(2, R.string.menu_title_private_en);
        titleEnIds.put(3, R.string.menu_title_setting_en);
    }

    // 设置选中的position,并通知刷新
    public void setSelectedPosition(int position) {
        // A fresh map each call keeps exactly one selected position; for example,
        // setSelectedPosition(2) after setSelectedPosition(0) leaves only row 2 marked, and
        // notifyDataSetChanged makes the list call getView again for the visible rows.
        selectedPositions = new HashMap<Integer, Boolean>();
        selectedPositions.put(position, true);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menuIds.length;
    }

    @Override
    public Object getItem(int position) {
        return menuIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its child views looked up once, then stored as the tag; a
        // recycled convertView reuses the holder from its tag and skips the lookups.
        holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.left_menu_item, null);
            holder = new LeftMenuViewHolder();
            holder.menuItem = (RelativeLayout) convertView.findViewById(R.id.menu_item);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.menu_icon_sel);
            holder.icon = (ImageView) convertView.findViewById(R.id.drawer_menu_icon);
            holder.nameCn = (TextView) convertView.findViewById(R.id.drawer_menu_name_cn);
            holder.nameEn = (TextView) convertView.findViewById(R.id.drawer_menu_name_en);
            convertView.setTag(holder);
        } else {
            holder = (LeftMenuViewHolder) convertView.getTag();
        }

        // The colour and marker are set in both branches because a recycled view may still show a
        // previous row's selection; with position 2 selected, row 2 gets gray_e6eaea and a visible
        // marker, every other row gray_f7f9fb and an invisible one.
        if (selectedPositions != null && selectedPositions.get(position) != null) {
            holder.menuItem.setBackgroundColor(activity.getResources().getColor(R.color.gray_e6eaea));
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.menuItem.setBackgroundColor(activity.getResources().getColor(R.color.gray_f7f9fb));
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }

        // Lookup is by the menu id at this position, not by the position itself, so menuIds {3, 0}
        // shows the settings entry first.
        holder.icon.setImageResource(iconIds.get(menuIds[position]));
        holder.nameCn.setText(titleIds.get(menuIds[position]));
        holder.nameEn.setText(titleEnIds.get(menuIds[position]));
        convertView.setTag(holder);

        return convertView;
    }
}
