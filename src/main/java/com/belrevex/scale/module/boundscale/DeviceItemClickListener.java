/*
 * Makes a tap on a list row select that row in the adapter. Tapping the row that is already
 * selected changes nothing and skips a redundant redraw.
 */
package com.belrevex.scale.module.boundscale;

import android.view.View;
import android.widget.AdapterView;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final BoundScaleActivity activity;

    DeviceItemClickListener(BoundScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != activity.adapter.getSelectedPosition()) {
            //如果不是当前选择的item就设置当前选择
            activity.adapter.setSelectedPosition(position);
        }
    }
}
