/*
 * Adapts scan events from ConnectionHandler to BoundScaleActivity. Each callback first lets the
 * activity react, by listing the device, enabling Bluetooth or toasting that BLE is unsupported,
 * and then runs the base handler.
 */
package com.belrevex.scale.module.boundscale;

import android.content.Context;

import com.belrevex.bluetoothlegatt.connection.ConnectionHandler;
import com.belrevex.bluetoothlegatt.connection.GattManager;

class BluetoothScanCallback extends ConnectionHandler {
    final BoundScaleActivity hostActivity;

    BluetoothScanCallback(BoundScaleActivity activity, Context context, GattManager manager) {
        super(context, manager);
        this.hostActivity = activity;
    }

    @Override
    protected void onDeviceFound(String name, String address) {
        hostActivity.addDevice(name, address);
        super.onDeviceFound(name, address);
    }

    @Override
    protected void onBluetoothDisabled() {
        hostActivity.enableBluetooth();
        super.onBluetoothDisabled();
    }

    @Override
    protected void onBleNotSupported() {
        hostActivity.showBluetoothUnsupported();
        super.onBleNotSupported();
    }
}
