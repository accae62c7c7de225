package com.belrevex.scale.module.component;

/**
 * 获取当前页面icon资源id接口.
 */
public interface PageIconProvider {

    /**
     * 获取当前页面icon资源id.
     *
     * @param position 第几个页面
     * @return 当前页面icon资源id
     */
    public abstract int getPageIconResId(int position);
}
