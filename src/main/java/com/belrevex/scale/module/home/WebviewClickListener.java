/*
 * Click handler that opens WebviewActivity from the adapter's context with flag value 4 and no
 * extras. The clicked view is not examined.
 */
package com.belrevex.scale.module.home;

import android.content.Intent;
import android.view.View;

import com.belrevex.scale.core.WebviewActivity;

/**
 * 打开网页的点击事件
 */
class WebviewClickListener implements View.OnClickListener {

    final BodyResultAdapter adapter;

    /**
     * 构造器
     *
     * @param adapter 外部类
     */
    WebviewClickListener(BodyResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, WebviewActivity.class);
        intent.setFlags(4);
        adapter.context.startActivity(intent);
    }
}
