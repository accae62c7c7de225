/*
 * Runnable that, if the fragment is not enabling Bluetooth, stops its scan and shows a short toast
 * asking the user to turn Bluetooth on.
 */
package com.belrevex.scale.module.home;

import android.widget.Toast;

import com.belrevex.scale.R;

class BluetoothCheckRunnable implements Runnable {
    final MainFragment host;

    BluetoothCheckRunnable(MainFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (!host.enablingBluetooth) {
            host.stopScanning();
            Toast.makeText(host.mContext, R.string.conn_need_open_bluetooth, Toast.LENGTH_SHORT).show();
        }

    }
}
