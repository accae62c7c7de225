/*
 * Click listener whose onClick does nothing, so clicks on its view have no effect.
 */
package com.belrevex.scale.module.home;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final MainFragment host;

    NoOpClickListener(MainFragment host) {
        this.host = host;
    }

    public void onClick(View v) {
    }
}
