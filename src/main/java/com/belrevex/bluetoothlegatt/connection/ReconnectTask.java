/*
 * Runnable that, when the manager holds a GATT client, disconnects it and calls connect on that
 * same client to retry the link.
 */
package com.belrevex.bluetoothlegatt.connection;

import android.util.Log;

class ReconnectTask implements Runnable {

    final BleManager manager;

    ReconnectTask(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.bluetoothGatt != null) {
            Log.e("BLEWapper", "没连上，断一下重连");
            manager.bluetoothGatt.disconnect();
            manager.bluetoothGatt.connect();
        }
    }
}
