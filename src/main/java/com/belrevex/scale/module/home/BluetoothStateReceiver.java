/*
 * Broadcast receiver that reacts to Bluetooth adapter state changes for the fragment. When
 * Bluetooth turns off it stops scanning and warns the user. When it turns on it clears the scan
 * counters and, if a scan was active, schedules a restart.
 */
package com.belrevex.scale.module.home;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belrevex.scale.R;

class BluetoothStateReceiver extends BroadcastReceiver {
    final MainFragment host;

    BluetoothStateReceiver(MainFragment host) {
        this.host = host;
    }

    public void onReceive(Context context, Intent intent) {
        // With no state extra the value is -1, which matches neither case, so nothing happens.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                host.stopScanning();
                Toast.makeText(context, R.string.conn_need_bluetooth, Toast.LENGTH_SHORT).show();
                break;
            case BluetoothAdapter.STATE_ON:
                host.enablingBluetooth = true;
                host.scanCount = 0;
                host.scanDeviceTotal = 0;
                if (host.scanActive) {
                    host.scanStartTime = 0;
                    // Message 10 is the code MeasureHandler turns into host.startScan(), so an
                    // active scan resumes one second after Bluetooth comes back, with
                    // scanStartTime zeroed first.
                    host.bleHandler.sendEmptyMessageDelayed(10, 1000);
                }
                break;
        }
    }
}
