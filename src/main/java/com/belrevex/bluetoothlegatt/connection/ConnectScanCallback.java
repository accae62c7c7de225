/*
 * Scan callback for connectToAnyDevice. Each result with a non-empty name is posted to the
 * manager's handler as a ConnectDeviceTask, which checks the name and connects on the handler's
 * thread.
 */
package com.belrevex.bluetoothlegatt.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class ConnectScanCallback implements BluetoothAdapter.LeScanCallback
{
    final GattManager manager;


    ConnectScanCallback(GattManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi,
                         byte[] scanRecord)
    {

        if (device != null && device.getName() != null && !device.getName().isEmpty() && manager.handler != null)
        {
            manager.handler.post(new ConnectDeviceTask(this, scanRecord, device));
        }

    }

}
