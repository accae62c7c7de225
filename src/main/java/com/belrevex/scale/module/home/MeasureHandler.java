/*
 * Connection handler for the home fragment that passes each Bluetooth LE event to the fragment
 * before running the base handling. Connect failures, disconnects and not-connected events all
 * reset the fragment's scan timer. Incoming data, connection progress and service discovery are
 * reported to the fragment. A disabled adapter or missing LE support leads to a request to enable
 * Bluetooth or an unsupported notice. handleMessage adds two message codes of its own: one starts
 * a scan, the other animates the scale.
 */
package com.belrevex.scale.module.home;

import android.content.Context;
import android.os.Message;

import com.belrevex.bluetoothlegatt.connection.ConnectionHandler;
import com.belrevex.bluetoothlegatt.connection.GattManager;

class MeasureHandler extends ConnectionHandler {
    final MainFragment host;

    MeasureHandler(MainFragment host, Context context, GattManager manager) {
        super(context, manager);
        this.host = host;
    }

    protected void onConnectFailed() {
        host.resetScanTimer();
        super.onConnectFailed();
    }

    protected void onDataReceived(byte[] data) {
        host.onBleData(data);
        super.onDataReceived(data);
    }

    protected void onDisconnected() {
        host.resetScanTimer();
        super.onDisconnected();
    }

    protected void onConnected() {
        host.onBleConnected();
        super.onConnected();
    }

    protected void onServicesDiscovered() {
        host.onServicesDiscovered();
        super.onServicesDiscovered();
    }

    protected void onConnecting() {
        host.onBleConnecting();
        super.onConnecting();
    }

    protected void onNotConnected() {
        host.resetScanTimer();
        super.onNotConnected();
    }

    protected void onBluetoothDisabled() {
        host.requestBluetoothEnable();
        super.onBluetoothDisabled();
    }

    protected void onBleNotSupported() {
        host.onBluetoothUnsupported();
        super.onBleNotSupported();
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                host.startScan();
                break;
            // obj must be a Float, or the cast throws. Sizes are cached only while measured is
            // false, before the first animation uses them.
            case 1:
                if (!host.measured) {
                    host.cacheMeasuredSizes();
                }
                host.animateScale((Float) msg.obj);
                break;
        }
        // Every message, including codes 10 and 1, still reaches the base handler.
        super.handleMessage(msg);
    }

    protected void onScanTimeout() {
        host.onScanTimeout();
        super.onScanTimeout();
    }

    protected void onSendFailed() {
        host.scheduleMeasureRetry();
        super.onSendFailed();
    }
}
