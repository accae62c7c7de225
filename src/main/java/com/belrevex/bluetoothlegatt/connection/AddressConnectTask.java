/*
 * Runs on the handler's thread for each named device that a scan by address reports. It connects
 * only when the device's trimmed name is in BleConstants.deviceNames and its address equals the
 * requested one. On a match it cancels the scan timeout, records the name and address in
 * GattManager's static fields, stops scanning, sends 36 (onConnecting) and asks the BleManager to
 * connect. A BaseGattException from stopping or connecting becomes message 34.
 */
package com.belrevex.bluetoothlegatt.connection;

import android.bluetooth.BluetoothDevice;

import com.belrevex.bluetoothlegatt.BleCommandBuilder;
import com.belrevex.bluetoothlegatt.BleConstants;
import com.belrevex.bluetoothlegatt.exception.BaseGattException;
import com.belrevex.scale.core.LogUtil;

class AddressConnectTask implements Runnable
{
    /**
     * Gives access to the shared GattManager, whose handler, scanTimeoutTask, bluetooth and
     * connectionState the task uses.
     */
    final AddressScanCallback owner;

    private final byte[] scanRecord;
    private final BluetoothDevice device;

    private final String address;

    AddressConnectTask(AddressScanCallback owner, byte[] scanRecord, BluetoothDevice device, String address)
    {
        this.owner = owner;
        this.scanRecord = scanRecord;
        this.device = device;
        this.address = address;
    }

    @Override
    public void run()
    {
        // getName() is non-null and non-empty here because AddressScanCallback posts the task only
        // in that case. Trimming lets names padded with spaces still match the list.
        LogUtil.debug("mLeScanCallback onLeScan:",
                device.getName().trim() + ":" + BleCommandBuilder.toHexString(scanRecord));

        if (BleConstants.deviceNames.contains(device.getName().trim()) && address.equals(device.getAddress()))
        {
            LogUtil.verbose(GattManager.TAG, "found Device status = " + owner.manager.connectionState);
            LogUtil.verbose(GattManager.TAG, "current status is disconnected");
            // Only the target device cancels the timeout and overwrites the static fields.
            owner.manager.handler.removeCallbacks(owner.manager.scanTimeoutTask);

            GattManager.deviceName = device
                    .getName().trim();
            GattManager.deviceAddress = device.getAddress();
            // GattManager.deviceAddress was just set from device.getAddress(), so this comparison
            // agrees with the outer one. With bluetooth null the device is recorded, but no scan
            // is stopped and no connect happens.
            if(address.equals(GattManager.deviceAddress) && owner.manager.bluetooth != null) {
                try
                {
                    // Stopping the scan before connecting ends further onLeScan callbacks, so no
                    // new tasks are posted while the connection starts.
                    owner.manager.bluetooth.stopLeScan();
                    LogUtil.debug(GattManager.TAG, "start to connect Device" + "\n" +
                            "mDeviceName: " + GattManager.deviceName + "\n" +
                            "mDeviceAddress: " + GattManager.deviceAddress);
                    if(owner.manager.handler != null) {
                        owner.manager.handler.sendEmptyMessage(36);
                    }

                    // The static address equals this.address at this point, so the requested
                    // device is the one connected.
                    owner.manager.bluetooth.connect(GattManager.deviceAddress);
                }
                catch (BaseGattException e)
                {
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
