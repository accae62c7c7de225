/*
 * Posted 5000 ms after connectToAddress or connectToAnyDevice starts a scan. If the scan is still
 * running, it stops it, resets connectionState to 0 and sends 34. If scanning has already ended,
 * nothing happens.
 */
package com.belrevex.bluetoothlegatt.connection;

import com.belrevex.bluetoothlegatt.exception.BaseGattException;

class ScanTimeoutTask implements Runnable
{
    final GattManager manager;

    ScanTimeoutTask(GattManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        if (manager.bluetooth.isScanning())
        { // call stopScan only while scanning
            try
            {
                // A failed stop is only printed. The state reset and message 34 still follow.
                manager.bluetooth.stopLeScan();
            }
            catch (BaseGattException e)
            {
                e.printStackTrace();
            }
            manager.connectionState = 0;
            if(manager.handler != null) {
                manager.handler.sendEmptyMessage(34);
            }
        }
    }
}
