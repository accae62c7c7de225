/*
 * Handler-thread step for scanForDevices. For a device whose trimmed name is in
 * BleConstants.deviceNames, it cancels any pending scan timeout, records the name and address in
 * GattManager's static fields, and sends message 43 with both in a Bundle to the caller's handler.
 * It neither stops the scan nor connects, so further matching scan results can produce more 43
 * messages.
 */
package com.belrevex.bluetoothlegatt.connection;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Message;

import com.belrevex.bluetoothlegatt.BleCommandBuilder;
import com.belrevex.bluetoothlegatt.BleConstants;
import com.belrevex.scale.core.LogUtil;

class DeviceFoundTask implements Runnable {
    final HandlerScanCallback owner;

    private final byte[] scanRecord;
    private final BluetoothDevice device;

    /**
     * This is the handler passed to scanForDevices, which initBluetooth also stores as
     * manager.handler, so both are the same object unless a later call replaces the manager's
     * field.
     */
    private final ConnectionHandler handler;

    DeviceFoundTask(HandlerScanCallback owner, byte[] scanRecord, BluetoothDevice device, ConnectionHandler handler) {
        this.owner = owner;
        this.scanRecord = scanRecord;
        this.device = device;
        this.handler = handler;
    }

    @Override
    public void run() {

        LogUtil.debug("mLeScanCallback onLeScan:",
                device.getName().trim() + ":" + BleCommandBuilder.toHexString(scanRecord));

        if (BleConstants.deviceNames.contains(device.getName().trim())) {
            LogUtil.verbose(GattManager.TAG, "found Device status = " + owner.manager.connectionState);
            LogUtil.verbose(GattManager.TAG, "current status is disconnected");
            owner.manager.handler.removeCallbacks(owner.manager.scanTimeoutTask);

            GattManager.deviceName = device
                    .getName().trim();
            GattManager.deviceAddress = device.getAddress();

            if(handler != null){
                Message message = new Message();
                Bundle bundle = new Bundle();
                // The keys "name" and "address" must match the ones ConnectionHandler reads for
                // code 43.
                bundle.putString("name", GattManager.deviceName);
                bundle.putString("address", GattManager.deviceAddress);
                message.what = 43;
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
    }
}
