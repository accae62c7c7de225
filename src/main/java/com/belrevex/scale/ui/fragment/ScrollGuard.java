/*
 * SlideMenu calls canScroll before intercepting a horizontal drag; deltaX is down x minus current
 * x.
 */
package com.belrevex.scale.ui.fragment;

public interface ScrollGuard {
    boolean canScroll(int deltaX);
}
