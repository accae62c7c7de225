package com.belrevex.scale.ui.fragment;

/**
 * Callbacks for the left menu. LeftView calls onSlideOpen on release.
 */
public interface LeftScrollListener {

    public abstract void onSlideOpen();

    public abstract void onSlideClose();
}
