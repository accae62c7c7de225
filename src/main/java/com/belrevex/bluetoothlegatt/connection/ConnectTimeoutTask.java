/*
 * GattReceiver posts this task 30000 ms after a connect. If services are still undiscovered (state
 * not 2), it resets connectionState to 0 and sends 34, which reaches onScanTimeout.
 */
package com.belrevex.bluetoothlegatt.connection;

class ConnectTimeoutTask implements Runnable
{
    final GattManager manager;

    ConnectTimeoutTask(GattManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        if (manager.connectionState != 2)
        {
            manager.connectionState = 0;
            if(manager.handler != null) {
                manager.handler.sendEmptyMessage(34);
            }
        }
    }
}
