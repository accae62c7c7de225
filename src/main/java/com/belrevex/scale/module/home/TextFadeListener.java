package com.belrevex.scale.module.home;

import android.animation.Animator;
import android.widget.TextView;

import com.belrevex.scale.model.bodydesc.BodyDesc;

/**
 * 文字渐隐后更新内容的监听器
 */
class TextFadeListener implements Animator.AnimatorListener {

    final BodyResultAdapter adapter;
    private final BodyDesc bodyDesc;
    private final TextView textView;

    /**
     * 构造器
     *
     * @param adapter 外部类
     * @param textView textView
     * @param bodyDesc 身体描述
     */
    TextFadeListener(BodyResultAdapter adapter, TextView textView,
            BodyDesc bodyDesc) {
        this.adapter = adapter;
        this.textView = textView;
        this.bodyDesc = bodyDesc;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        return;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // One swap per fade-out: the listener leaves the view's animator, so later fades and
        // rebinds do not call it again.
        textView.animate().setListener(null);
        // Replaces the text only after the fade-out got below half opacity, so an end reached by
        // cancelling early keeps the old text.
        if (textView.getAlpha() < 0.5f) {
            // 设置新数据
            textView.setText(bodyDesc.getDesc());

            // 再变为可见状态
            textView.animate().cancel();
            // Cancels any running fade first; the calls on the same animator then fade in over 500
            // ms after a 10 ms delay.
            textView.animate().setStartDelay(10);
            textView.animate().setDuration(500);
            textView.animate().alpha(1.f);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        return;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        return;
    }
}
