/*
 * Receives LE scan results for connectToAddress and posts each named device to the manager's
 * handler as an AddressConnectTask carrying the wanted address.
 */
package com.belrevex.bluetoothlegatt.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class AddressScanCallback implements BluetoothAdapter.LeScanCallback
{
    final GattManager manager;

    private final String address;

    AddressScanCallback(GattManager manager, String address)
    {
        this.manager = manager;
        this.address = address;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi,
                         byte[] scanRecord)
    {

        // Devices with no name or an empty name are dropped, and so is every result when the
        // handler is null, as after close.
        if (device != null && device.getName() != null && !device.getName().isEmpty() && manager.handler != null)
        {
            manager.handler.post(new AddressConnectTask(this, scanRecord, device, address));
        }

    }
}
