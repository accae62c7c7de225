/*
 * Click handler that expands or collapses the row identified by key. It flips the adapter's
 * expandedStates entry and then refits the list or animates that row's container.
 */
package com.belrevex.scale.module.home;

import android.view.View;

/**
 * 展开收起的点击监听器
 */
class ToggleClickListener implements View.OnClickListener {

    final BodyResultAdapter adapter;
    private final ItemViewHolder holder;
    private final String key;

    /**
     * 构造器
     *
     * @param adapter 外部类
     * @param key 关键字
     * @param holder 视图控制器
     */
    ToggleClickListener(BodyResultAdapter adapter, String key,
            ItemViewHolder holder) {
        this.adapter = adapter;
        this.key = key;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // With animateNumbers on, a click 300 ms after the last accepted one is ignored and
        // lastNotifyTime stays put, while one at 400 ms or later goes through. With it off, every
        // click goes through and updates lastNotifyTime.
        long nowTime = System.currentTimeMillis();
        // 如果显示数字动画，则限制连续点击
        if (adapter.animateNumbers
                && (nowTime - adapter.lastNotifyTime < 400L)) {
            return;
        } else {
            adapter.lastNotifyTime = nowTime;
        }

        // 展开或者缩起
        if (adapter.expandedStates.containsKey(key)
                && adapter.expandedStates.get(key).booleanValue()) {
            // A key with no entry counts as collapsed, so its first click stores true.
            adapter.expandedStates.put(key, false);
        } else {
            adapter.expandedStates.put(key, true);
        }

        // With pulseEnabled, the whole list is refitted to its new height. Otherwise only this
        // row's container is animated, using the holder bound to this listener.
        if (adapter.pulseEnabled) {
            adapter.fitListHeight(adapter.listView);
        } else {
            adapter.animateContainer(key, holder);
        }
    }
}
