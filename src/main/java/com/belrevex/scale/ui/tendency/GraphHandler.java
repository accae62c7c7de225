/*
 * Handler subclass holding a final reference to one BrokenLineGraphView, which creates it as a
 * field; each message is passed on to the base Handler.
 */
package com.belrevex.scale.ui.tendency;

import android.os.Handler;
import android.os.Message;

class GraphHandler extends Handler {
    final BrokenLineGraphView view;

    GraphHandler(BrokenLineGraphView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        }

        super.handleMessage(msg);
    }
}
