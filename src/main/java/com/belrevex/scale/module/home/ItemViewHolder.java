/*
 * Holds the view references for one row of BodyResultAdapter so a row's child views need finding
 * only once. The same holder is also handed to ToggleClickListener, which passes it on to the
 * adapter's animateContainer.
 */
package com.belrevex.scale.module.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.scale.ui.numbertextview.NumberTextView;

/**
 * Item View holder
 */
class ItemViewHolder {

    final BodyResultAdapter adapter;
    TextView titleView;
    NumberTextView valueView;
    TextView labelView;
    TextView introView;
    LinearLayout container;
    LinearLayout bottomContainer;
    TextView unitView;
    ImageView icon;
    TextView rangeView;
    TextView noValueView;
    TextView scopeView;
    TextView statusView;
    ImageView faceView;
    ImageView arrowView;
    View divider;

    /**
     * 构造器
     *
     * @param adapter 数据源
     */
    ItemViewHolder(BodyResultAdapter adapter) {
        this.adapter = adapter;
    }
}
