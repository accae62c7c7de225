/*
 * Runs NumberTextView's queued work on the looper of the thread that built the view: 1 invalidates
 * for the next frame, 2 shows a string at its measured width plus paddingPx, and 3 and 4 start an
 * int or float roll.
 */
package com.belrevex.scale.ui.numbertextview;

import android.os.Handler;
import android.os.Message;

class NumberTextHandler extends Handler {
    final NumberTextView owner;

    NumberTextHandler(NumberTextView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.invalidate();
                break;
            case 2:
                String txt = (String) msg.obj;
                // auto calculate new label width use current display
                owner.setDisplayText(txt, Math.round(owner.paint.measureText(txt)) + owner.paddingPx);
                break;
            case 3:
                // arg1 carries the int from setIntNumberDelayed; case 4 unboxes the Float that
                // setFloatNumberDelayed autoboxed into obj.
                owner.setIntNumber(msg.arg1);
                break;
            case 4:
                owner.setFloatNumber((Float) msg.obj);
                break;
        }

        super.handleMessage(msg);
    }
}
