/*
 * Reloads the drawer's current user from its user mediator and redraws the user info when the
 * body-info update broadcast arrives; any other action is ignored.
 */
package com.belrevex.scale.module.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BodyInfoUpdateReceiver extends BroadcastReceiver {

    final HomeDrawerFragment drawer;

    public BodyInfoUpdateReceiver(HomeDrawerFragment drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.belrevex.scale.ACTION_BODYINFO_UPDATE".equals(intent.getAction())) {
            // The user is re-read before refreshUserInfo so the redraw uses the values just
            // stored.
            drawer.user = drawer.userMediator.getCurrentUser();
            drawer.refreshUserInfo();
        }
    }
}
