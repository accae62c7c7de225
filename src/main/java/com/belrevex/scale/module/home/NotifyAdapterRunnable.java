/*
 * Runnable that calls notifyDataSetChanged on the given adapter, so a list refresh can be posted
 * and run later.
 */
package com.belrevex.scale.module.home;

/**
 * ListView刷新的任务
 */
class NotifyAdapterRunnable implements Runnable {

    final BodyResultAdapter adapter;

    /**
     * 构造器
     *
     * @param adapter 适配器
     */
    NotifyAdapterRunnable(BodyResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
