package com.belrevex.scale.module.home;

/**
 * Asks the activity's bluetoothClient to switch Bluetooth on each time it runs.
 */
class SwitchOnBluetoothRunnable implements Runnable {
    final MainActivity activity;

    SwitchOnBluetoothRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bluetoothClient.enableBluetooth();
    }
}
