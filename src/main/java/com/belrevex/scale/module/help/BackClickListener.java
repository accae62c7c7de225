/*
 * Click handler that passes every click to HelpActivity.goBack, so the on-screen back button
 * closes the screen the same way the back key does.
 */
package com.belrevex.scale.module.help;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    
    final HelpActivity activity;
    
    BackClickListener(HelpActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.goBack();
    }
}
