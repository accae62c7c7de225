/*
 * Deletes the entry at the swiped position from the settings activity's shared list adapter when
 * the drag list reports a removal.
 */
package com.belrevex.scale.module.settingmain;

import com.belrevex.scale.ui.pressdrag.RemoveListener;

class RemoveItemListener implements RemoveListener {
    final SetMainSlideActivity mainSlideActivity;

    RemoveItemListener(SetMainSlideActivity mainSlideActivity) {
        this.mainSlideActivity = mainSlideActivity;
    }

    @Override
    public void remove(int which) {

        mainSlideActivity.bodyAdapter.removeKey(which);
    }
}
