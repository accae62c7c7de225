/*
 * Moves an entry of the settings activity's indicator list when a drag ends, by editing the
 * adapter's key list and then refreshing it.
 */
package com.belrevex.scale.module.settingmain;

import com.belrevex.scale.ui.pressdrag.DropListener;

class DragOrderListener implements DropListener {
    final SetMainSlideActivity mainSlideActivity;

    DragOrderListener(SetMainSlideActivity mainSlideActivity) {
        this.mainSlideActivity = mainSlideActivity;
    }

    @Override
    public void drop(int from, int to) {
        // Removal runs before insertion, so the index to is applied to the list without the moved
        // key.
        if (from != to) {
            String item = mainSlideActivity.bodyAdapter.getKey(from);
            mainSlideActivity.bodyAdapter.removeKey(from);
            mainSlideActivity.bodyAdapter.addKey(item, to);
            mainSlideActivity.bodyAdapter.notifyDataSetChanged();
        }
    }
}
