/*
 * Reloads the drawer's current user and redraws its user info when the default-user-changed
 * broadcast arrives, which LoginHandler sends after a successful login; other actions are ignored.
 */
package com.belrevex.scale.module.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DefaultUserChangedReceiver extends BroadcastReceiver {

    final HomeDrawerFragment drawer;

    public DefaultUserChangedReceiver(HomeDrawerFragment drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.belrevex.ACTION_DEFAULTUSER_CHANGED".equals(intent.getAction())) {
            drawer.user = drawer.userMediator.getCurrentUser();
            drawer.refreshUserInfo();
        }
    }
}
