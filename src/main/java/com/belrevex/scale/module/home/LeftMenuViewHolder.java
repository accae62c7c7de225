/*
 * Holds the views of one left menu row so LeftMenuAdapter finds them once per inflated row and
 * reuses them through the view's tag.
 */
package com.belrevex.scale.module.home;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class LeftMenuViewHolder {
    RelativeLayout menuItem;
    ImageView selectIcon;
    ImageView icon;
    TextView nameCn;
    TextView nameEn;
}
