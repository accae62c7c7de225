/*
 * Animator update listener that turns the animated value rate, running from startProgress toward
 * 1, into MainFragment's header layout. On each frame it writes the button layout's width and Y,
 * the list layout's Y and height, and two visibilities.
 */
package com.belrevex.scale.module.home;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 布局滑动器
 */
class LayoutSlideListener implements ValueAnimator.AnimatorUpdateListener {

    final MainFragment owner;
    private final float startProgress;

    /**
     * 构造器
     *
     * @param owner MainFragment
     * @param startProgress float
     */
    LayoutSlideListener(MainFragment owner, float startProgress) {
        this.owner = owner;
        this.startProgress = startProgress;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast throws ClassCastException.
        float rate = (Float) animation.getAnimatedValue();

        // 按钮布局宽度
        owner.btnLayoutParams.width = (int) (owner.titleWidth * rate);
        // Width grows linearly with rate: with titleWidth 400 and rate 0.5 it is 200. The Y
        // formulas below divide by 1 - startProgress, so startProgress must not be 1. At rate
        // equal to startProgress, the list sits at titleHeight and the buttons half of btnHeight +
        // titleHeight above it. At rate 1, the buttons sit at titleHeight and the list at
        // titleHeight + btnHeight.
        owner.btnLayout.setLayoutParams(owner.btnLayoutParams);

        // 布局位置y坐标
        owner.btnLayout.setY(owner.titleHeight
                - (owner.btnHeight + owner.titleHeight) / 2 * (1 - rate)
                / (1 - startProgress));
        // listView位置y坐标
        owner.listLayout.setY(owner.titleHeight + owner.btnHeight
                * (rate - startProgress) / (1 - startProgress));

        // 点击提示文字
        if (rate < 0.5) {
            // 隐藏
            owner.clickTipText.setVisibility(View.GONE);
        } else {
            // 显示
            owner.clickTipText.setVisibility(View.VISIBLE);
        }

        // listView的高度
        if (rate > 0.95) {
            // 隐藏
            owner.listView.setVisibility(View.GONE);
        } else {
            // 显示
            if (owner.listLayoutParams.height != (owner.btnHeight + owner.moreDataHeight)) {
                // Reassigned only when the height differs, so frames below 0.95 do not request a
                // new layout every time.
                owner.listLayoutParams.height = owner.btnHeight
                        + owner.moreDataHeight;
                owner.listLayout.setLayoutParams(owner.listLayoutParams);
            }

            owner.listView.setVisibility(View.VISIBLE);
        }
    }
}
