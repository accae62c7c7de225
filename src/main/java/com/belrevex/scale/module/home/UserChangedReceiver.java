/*
 * Broadcast receiver that reloads MainFragment's current user when the default-user action
 * arrives. It then refreshes the nickname and body data and sets the tip_measure preference to
 * true.
 */
package com.belrevex.scale.module.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.model.bodyinfo.BodyInfo;

/**
 * 默认用户改变广播接收器
 */
public class UserChangedReceiver extends BroadcastReceiver {
    final MainFragment owner;

    /**
     * 构造器
     *
     * @param owner MainFragment
     */
    public UserChangedReceiver(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.belrevex.ACTION_DEFAULTUSER_CHANGED".equals(intent
                .getAction())) {
            // 获取默认用户
            owner.user = owner.userMediator.getCurrentUser();
            // With no current user, userId and bodyInfo keep their previous values. The nickname
            // and body data are still refreshed, and the preference is still set.
            if (owner.user != null) {
                owner.userId = owner.user.getUserId();
                owner.bodyInfo = new BodyInfo();
                owner.bodyInfo.setUserId(owner.userId);
            }

            // 更新昵称
            owner.updateNickname();

            // 更新身体信息
            owner.refreshBodyData();

            // 设置tip_measure标记
            SharedPrefs.put("tip_measure", true);
        }
    }
}
