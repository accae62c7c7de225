/*
 * An empty click listener for the fragment's root view; having any listener makes the root
 * clickable, so the root consumes taps that reach it.
 */
package com.belrevex.scale.module.usermanager;

import android.view.View;

/**防止点击父面板穿透*/
class RootClickListener implements View.OnClickListener {
    final UserManageFragment fragment;

    RootClickListener(UserManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

    }
}
