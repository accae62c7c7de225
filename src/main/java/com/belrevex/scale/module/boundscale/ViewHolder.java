/*
 * Caches the three child views of one device row so getView can skip findViewById when a row view
 * is reused.
 */
package com.belrevex.scale.module.boundscale;

import android.widget.RadioButton;
import android.widget.TextView;

class ViewHolder {
    final ScaleListAdapter owner;

    TextView nameView;

    TextView addressView;

    RadioButton radioButton;

    ViewHolder(ScaleListAdapter owner) {
        this.owner = owner;
    }
}
