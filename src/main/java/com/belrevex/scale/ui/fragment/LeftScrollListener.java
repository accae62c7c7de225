package com.belrevex.scale.ui.fragment;

/**
 * Callbacks for the left menu. LeftView calls closeLeftMenu on release.
 */
public interface LeftScrollListener {

    public abstract void closeLeftMenu();

    public abstract void toggleLeftMenu();
}
