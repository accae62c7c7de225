/*
 * Scan callback for scanForDevices. It posts each named result to manager.handler as a
 * DeviceFoundTask, which reports matches to the handler the caller passed in.
 */
package com.belrevex.bluetoothlegatt.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class HandlerScanCallback implements BluetoothAdapter.LeScanCallback {
    final GattManager manager;

    private final ConnectionHandler handler;

    HandlerScanCallback(GattManager manager, ConnectionHandler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
    {
        // Unnamed devices are dropped, and so is every result once manager.handler is null, as
        // after close.
        if (device != null && device.getName() != null && !device.getName().isEmpty() && manager.handler != null) {
            manager.handler.post(new DeviceFoundTask(this, scanRecord, device, handler));
        }
    }
}
