/*
 * Handles, on the handler's thread, each named device reported by connectToAnyDevice's scan, with
 * no address filter. When the device's trimmed name is in BleConstants.deviceNames, it cancels the
 * scan timeout, stores the name and address in GattManager's static fields, stops scanning, sends
 * 36 and connects. A BaseGattException from stopping or connecting is reported as message 34.
 */
package com.belrevex.bluetoothlegatt.connection;

import android.bluetooth.BluetoothDevice;

import com.belrevex.bluetoothlegatt.BleCommandBuilder;
import com.belrevex.bluetoothlegatt.BleConstants;
import com.belrevex.bluetoothlegatt.exception.BaseGattException;
import com.belrevex.scale.core.LogUtil;

class ConnectDeviceTask implements Runnable
{
    final ConnectScanCallback owner;

    private final byte[] scanRecord;
    private final BluetoothDevice device;

    ConnectDeviceTask(ConnectScanCallback owner, byte[] scanRecord, BluetoothDevice device)
    {
        this.owner = owner;
        this.scanRecord = scanRecord;
        this.device = device;
    }

    @Override
    public void run()
    {
        LogUtil.debug("mLeScanCallback onLeScan:",
                device.getName().trim() + ":" + BleCommandBuilder.toHexString(scanRecord));

        // Matching uses the name only, so any device whose trimmed name is in the list is taken,
        // whatever its address.
        if (BleConstants.deviceNames.contains(device.getName().trim()))
        {
            LogUtil.verbose(GattManager.TAG, "found Device status = " + owner.manager.connectionState);
            LogUtil.verbose(GattManager.TAG, "current status is disconnected");
            // Cancelling here keeps ScanTimeoutTask from later stopping the scan and reporting 34
            // once a device has been chosen.
            owner.manager.handler.removeCallbacks(owner.manager.scanTimeoutTask);

            GattManager.deviceName = device
                    .getName().trim();
            GattManager.deviceAddress = device.getAddress();

            // Without a BleManager the device is still recorded in the static fields, but no
            // connect is attempted.
            if(owner.manager.bluetooth != null) {
                try {
                    owner.manager.bluetooth.stopLeScan();
                    LogUtil.debug(GattManager.TAG, "start to connect Device" + "\n" +
                            "mDeviceName: " + GattManager.deviceName + "\n" +
                            "mDeviceAddress: " + GattManager.deviceAddress);
                    if(owner.manager.handler != null) {
                        owner.manager.handler.sendEmptyMessage(36);
                    }

                    owner.manager.bluetooth.connect(GattManager.deviceAddress);
                } catch (BaseGattException e) {
                    e.printStackTrace();
                    // The scan timeout is already cancelled, so the handler hears 34 here instead.
                    if(owner.manager.handler != null) {
                        owner.manager.handler.sendEmptyMessage(34);
                    }
                }
            }

        }
    }
}
