/*
 * Click listener bound to one row of a ScaleListAdapter; a tap makes that row the adapter's
 * selected row.
 */
package com.belrevex.scale.module.boundscale;

import android.view.View;

/**
 * Selects the row whose radio button was tapped.
 */
class RadioButtonClickListener implements View.OnClickListener {
    final ScaleListAdapter adapter;

    /**
     * Fixed when the listener is made, so a row view shown at another position needs a new
     * listener.
     */
    private final int position;

    RadioButtonClickListener(ScaleListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.setSelectedPosition(position);
    }
}
