/*
 * Performs one characteristic write on its own thread for GattManager.writeData and reports any
 * failure as message 42, which reaches onSendFailed. delayMillis is set to 0 by the constructor,
 * so run takes the immediate branch. A value of 10 ms or more would sleep first and would still
 * write if interrupted.
 */
package com.belrevex.bluetoothlegatt.connection;

import com.belrevex.bluetoothlegatt.exception.BaseGattException;
import com.belrevex.bluetoothlegatt.exception.DataSendException;

class WriteTask implements Runnable
{
    final GattManager manager;
    private byte[] data;
    private long delayMillis;

    public WriteTask(GattManager manager, byte[] data)
    {
        this.manager = manager;
        this.data = data;
        delayMillis = 0;
    }

    private void performWrite()
    {
        try
        {
            manager.bluetooth.writeCharacteristicValue(data);
        }
        catch (DataSendException e)
        {
            if(manager.handler != null) {
                manager.handler.sendEmptyMessage(42);
            }
            e.printStackTrace();
        }
        catch (BaseGattException e)
        {
            if(manager.handler != null) {
                manager.handler.sendEmptyMessage(42);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void run()
    {
        if (delayMillis < 10)
        {
            performWrite();
        }
        else
        {
            try
            {
                Thread.sleep(delayMillis);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            performWrite();
        }
    }
}
