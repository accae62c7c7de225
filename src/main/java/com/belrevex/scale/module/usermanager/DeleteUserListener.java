/*
 * Deletes the user at a fixed list position when its delete button is tapped in edit mode, then
 * brings the adapter's shared state back in line. Deleting the default user also moves the alarm
 * and the default to the first remaining user, or logs out when no other user remains. When the
 * list changes, either branch ends by redrawing the adapter and calling its refresher.
 */
package com.belrevex.scale.module.usermanager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.module.home.LoginActivity;

class DeleteUserListener implements View.OnClickListener {
    final UserListAdapter adapter;
    private final int position;

    DeleteUserListener(UserListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.users.get(position).getUserId() == adapter.userMediator.getDefaultUserId())// 如果删除的是当前用户
        {
            adapter.settingMediator.cancelAlarm(adapter.userMediator.getDefaultUserId());
            adapter.userMediator.deleteUser(adapter.users.get(position).getUserId());
            // users still holds the deleted entry here, so size 1 means it was the only user; the
            // app logs out and returns to login.
            if (adapter.users.size() == 1)// 如果删除的是最后一个用户
            {
                adapter.userMediator.logout();
                adapter.context.startActivity(new Intent(adapter.context, LoginActivity.class));
                ((Activity) adapter.context).finish();
            } else {
                // Removing the entry before reading index 0 matters: for users [A, B, C] with A
                // the default at position 0, the list becomes [B, C], and B becomes current and
                // default user and gets an alarm from its stored callTime, or -1 when none is
                // stored.
                adapter.users.remove(position);
                adapter.userMediator.setCurrentUser(adapter.userMediator.getUser(adapter.users.get(0).getUserId()));// 如果删除的当前用户，将列表第一个用户置为当前用户
                adapter.userMediator.setDefaultUserId(adapter.users.get(0).getUserId());// 如果删除的当前用户，将该列表第一个用户置为启动默认用户
                adapter.activity.sendBroadcast(new Intent("com.belrevex.ACTION_DEFAULTUSER_CHANGED"));
                adapter.settingMediator.scheduleAlarm(adapter.users.get(0).getUserId(),
                        SharedPrefs.getLong(adapter.users.get(0).getUserId(), "callTime", -1L));
                // currentUserId follows the new default, and lastUserId -1 leaves no previous-user
                // row. The cleared flags make the redraw set every switch statically and skip the
                // slide animations.
                adapter.currentUserId = adapter.userMediator.getDefaultUserId();
                adapter.lastUserId = -1;
                adapter.animate = adapter.checkDefault = adapter.userSwitched = false;
                adapter.notifyDataSetChanged();
                if (null != adapter.listener) {
                    adapter.listener.refresh();
                }
            }
        } else {
            // A non-default user is removed without touching alarms, the current user or the
            // adapter's ids.
            adapter.userMediator.deleteUser(adapter.users.get(position).getUserId());
            adapter.users.remove(position);
            adapter.animate = adapter.checkDefault = adapter.userSwitched = false;
            adapter.notifyDataSetChanged();
            if (null != adapter.listener) {
                adapter.listener.refresh();
            }
        }
    }
}
