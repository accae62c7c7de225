/*
 * Maps the five broadcast actions registered by GattManager onto connectionState changes and
 * handler messages. A connect sets state 1, sends 39 and arms a 30000 ms connectTimeoutTask.
 * Service discovery sets state 2, sends 40 and cancels that timeout. A disconnect or failed
 * connect sets state 0 or 3, sends 38 or 37 and closes the BleManager. Data arrivals are forwarded
 * as message 41 carrying the raw bytes.
 */
package com.belrevex.bluetoothlegatt.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.belrevex.scale.core.LogUtil;

class GattReceiver extends BroadcastReceiver
{
    final GattManager manager;
    /**
     * Reassigned from obtainMessage on every data broadcast, so no Message instance is sent twice.
     */
    private Message message;

    GattReceiver(GattManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        if ("com.belrevex.bluetooth.ACTION_GATT_CONNECTED".equals(action))
        {
            // The state is set before 39 is sent, so by the time onConnected runs, isConnected
            // already returns true.
            manager.connectionState = 1;
            if(manager.handler != null) {
                manager.handler.sendEmptyMessage(39);
                // Removing before posting restarts the 30-second window when a second connect
                // broadcast arrives.
                manager.handler.removeCallbacks(manager.connectTimeoutTask);
                manager.handler.postDelayed(manager.connectTimeoutTask, 30000);
            }

            LogUtil.debug(GattManager.TAG, "BroadcastReceiver接收到连接成功");
            LogUtil.debug(GattManager.TAG, ".....................connected................................");

        }
        else if ("com.belrevex.bluetooth.ACTION_GATT_DISCONNECTED".equals(action))
        {
            manager.connectionState = 0;
            if(manager.handler != null) {
                manager.handler.sendEmptyMessage(38);
            }
            LogUtil.debug(GattManager.TAG, "BroadcastReceiver接收到连接断开");
            // The BleManager is closed even when no handler is set, and only after the state is
            // back to 0.
            manager.bluetooth.close();
            LogUtil.error(GattManager.TAG, ".....................disconnected................................");
        }
        else if ("com.belrevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED".equals(action))
        {
            manager.connectionState = 2;
            if(manager.handler != null) {
                manager.handler.sendEmptyMessage(40);
                // Cancelling here stops ConnectTimeoutTask from reporting 34 after a successful
                // discovery. Even if the task ran, state 2 would make it do nothing.
                manager.handler.removeCallbacks(manager.connectTimeoutTask);
            }
            LogUtil.info(GattManager.TAG,  ".....................discovered................................");

        }
        else if ("com.belrevex.bluetooth.ACTION_GATT_CONNECTED_FAILED".equals(action))
        {
            manager.connectionState = 3;
            if(manager.handler != null) {
                manager.handler.sendEmptyMessage(37);
            }

            // A failed connect leaves the state at 3, which still lets the scan and connect
            // methods start again.
            manager.bluetooth.close();
            LogUtil.error(GattManager.TAG, ".....................connect failed................................");

        }
        else if ("com.belrevex.bluetooth.ACTION_DATA_AVAILABLE".equals(action))
        {
            LogUtil.debug(GattManager.TAG, "BluetoothLeService.ACTION_DATA_AVAILABLE!~~~~~~~~~~~~~~~~~~");
            LogUtil.debug(GattManager.TAG, "BroadcastReceiver接收到数据");
            // getByteArrayExtra returns null when the extra is absent, and that null is passed on
            // as msg.obj.
            byte[] btData = intent.getByteArrayExtra("com.belrevex.bluetooth.EXTRA_DATA");

            if(manager.handler != null) {
                message = manager.handler.obtainMessage();
                message.what = 41;
                message.obj = btData;
                manager.handler.sendMessage(message);
            }
        }
    }
}
