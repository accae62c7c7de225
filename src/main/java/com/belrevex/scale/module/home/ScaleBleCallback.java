/*
 * Connection handler for the main activity. Every override passes straight to the base class
 * except onBluetoothDisabled, which first asks the activity to switch Bluetooth on. Connection,
 * data, scan and send events therefore behave exactly as in ConnectionHandler. Only a disabled
 * adapter gets extra behaviour here.
 */
package com.belrevex.scale.module.home;

import android.content.Context;

import com.belrevex.bluetoothlegatt.connection.ConnectionHandler;
import com.belrevex.bluetoothlegatt.connection.GattManager;

class ScaleBleCallback extends ConnectionHandler {

    final MainActivity activity;

    ScaleBleCallback(MainActivity activity, Context context, GattManager manager) {
        super(context, manager);
        this.activity = activity;
    }

    protected void onConnectFailed() {
        super.onConnectFailed();
    }

    protected void onDataReceived(byte[] data) {
        super.onDataReceived(data);
    }

    protected void onDisconnected() {
        super.onDisconnected();
    }

    protected void onConnected() {
        super.onConnected();
    }

    protected void onServicesDiscovered() {
        super.onServicesDiscovered();
    }

    protected void onConnecting() {
        super.onConnecting();
    }

    protected void onNotConnected() {
        super.onNotConnected();
    }

    /**
     * The activity is asked to enable Bluetooth before the base handling runs, so that request
     * always comes first.
     */
    protected void onBluetoothDisabled() {
        activity.switchOnBluetooth();
        super.onBluetoothDisabled();
    }

    protected void onBleNotSupported() {
        super.onBleNotSupported();
    }

    protected void onScanTimeout() {
        super.onScanTimeout();
    }

    protected void onSendFailed() {
        super.onSendFailed();
    }

}
