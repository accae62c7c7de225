/*
 * Coordinates scanning, connecting and writing over a BleManager and reports outcomes to a
 * ConnectionHandler through numeric message codes. The constructor registers GattReceiver for five
 * GATT broadcast actions. The receiver, the scan tasks and the timeout tasks all read and update
 * connectionState and send through the shared handler field. Each scan or connect method first
 * runs initBluetooth, which stores the handler, then refuses to start while the state is 1 or 2.
 * close stops scanning, unregisters the receiver and drops the handler.
 */
package com.belrevex.bluetoothlegatt.connection;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.belrevex.bluetoothlegatt.exception.BaseGattException;
import com.belrevex.bluetoothlegatt.exception.BleUnsupportedException;
import com.belrevex.bluetoothlegatt.exception.BluetoothDisabledException;
import com.belrevex.scale.core.LogUtil;

/**
 * 与GATT服务器连接的类
 * <p/>
 * 所有的call(response)都会以广播的形式发回
 *
 */

@SuppressLint("NewApi")
public class GattManager
{
	public static String TAG = GattManager.class.getSimpleName();

    /**
     * Set to true when BleManager.init throws BleUnsupportedException, and never reset by the code
     * here.
     */
    public static boolean bleNotSupported = false;
	/**
	 * deviceName and deviceAddress are static, so they are shared across GattManager instances and
	 * hold whatever device a scan task last matched.
	 */
	public static String deviceName;
	public static String deviceAddress;
    
    /**
     * Replaced on every initBluetooth call and set to null by close. Tasks and the receiver check
     * it for null before sending.
     */
    ConnectionHandler handler;
	// 0 = disconnected, 1 = connected, 2 = services discovered, 3 = connect failed
	int connectionState = 0;
	BleManager bluetooth = null;
	/**
	 * Each timeout is a single Runnable instance, so removeCallbacks can cancel exactly the
	 * earlier postDelayed of that same object.
	 */
	Runnable scanTimeoutTask = new ScanTimeoutTask(this);
	Runnable connectTimeoutTask = new ConnectTimeoutTask(this);

    private Context context;

    private final BroadcastReceiver gattReceiver = new GattReceiver(this);

	public GattManager(Context context, BleManager bluetooth)
	{
        this.context = context;
        // Context.RECEIVER_NOT_EXPORTED, available from API 33, keeps other apps from delivering
        // these actions to the receiver. Older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(gattReceiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(gattReceiver, createIntentFilter());
        }
		this.bluetooth = bluetooth;
	}

	private static IntentFilter createIntentFilter()
	{
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.belrevex.bluetooth.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.belrevex.bluetooth.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.belrevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.belrevex.bluetooth.ACTION_GATT_CONNECTED_FAILED");
        intentFilter.addAction("com.belrevex.bluetooth.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	public void stopScan()
	{
		if (bluetooth.isScanning())
		{ // call stopScan only while scanning
			try
			{
                if(handler != null) {
                    // The timeout is removed before stopping, so it cannot report 34 after a
                    // deliberate stop.
                    handler.removeCallbacks(scanTimeoutTask);
                }
				bluetooth.stopLeScan();
			}
			catch (BaseGattException e)
			{
				e.printStackTrace();
			}
		}
	}

    public void scanForDevices(ConnectionHandler handler)
    {
        // initBluetooth replaces this.handler with the argument even when init fails, and in that
        // case it sends 32 or 33 before returning false.
        if(!initBluetooth(context,handler))
        {
            LogUtil.error(TAG,"init failed!!!!!!!!!!!!!!!!!!");
            return;
        }

        // States 1 and 2 mean a link already exists, so nothing starts. States 0 and 3 go on to
        // scan.
        if(connectionState == 1 || connectionState == 2) {
            return;
        }
        try
        {
            // No scanTimeoutTask is posted here, unlike the connect methods, so this scan runs
            // until something stops it.
            bluetooth.startLeScan(new HandlerScanCallback(this,handler));
        }catch (BaseGattException e)
        {
            LogUtil.error(TAG,"scan error!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            e.printStackTrace();
        }

    }

    public void connectToAddress(ConnectionHandler handler,String address)
    {
        if(!initBluetooth(context,handler))
        {
            LogUtil.error(TAG,"init failed!!!!!!!!!!!!!!!!!!");
            return;
        }

        if(connectionState == 1 || connectionState == 2) {
            return;
        }

        // this.handler is the argument just stored by initBluetooth. Removing first and then
        // posting restarts the 5000 ms window instead of stacking a second timeout.
        if(this.handler != null){
            this.handler.removeCallbacks(scanTimeoutTask);
            this.handler.postDelayed(scanTimeoutTask, 5000);
        }

        try
        {
            // Each call builds a fresh callback holding the target address. The address check
            // happens later in AddressConnectTask.
            bluetooth.startLeScan(new AddressScanCallback(this,address));
        }catch (BaseGattException e)
        {
            LogUtil.error(TAG,"scan error!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            e.printStackTrace();
        }

    }

    /**
     * Each write gets its own thread, so the caller is not held by writeCharacteristicValue. Two
     * calls start two threads with no ordering between them.
     */
    public void writeData(byte[] data){
        Thread thread = new Thread(new WriteTask(this, data));
        thread.start();
    }

    /**
     * Returns false only for the two caught exceptions, and other exceptions propagate. The
     * handler must be non-null when init fails, because the catch blocks send through it without a
     * check. For example, BluetoothDisabledException leads to 33, then onBluetoothDisabled, and a
     * return of false.
     */
    public boolean initBluetooth(Context context, ConnectionHandler handler) {
        this.handler = handler;
        try
        {
            bluetooth.init(context);
            return true;
        }
        catch (BleUnsupportedException e)
        {
            bleNotSupported = true;
            handler.sendEmptyMessage(32);
            return false;
        }
        catch (BluetoothDisabledException e)
        {
            handler.sendEmptyMessage(33);
            return false;
        }
    }

    public void close()
    {
        stopScan();
        // unregisterReceiver throws IllegalArgumentException if the receiver is no longer
        // registered, so close must run once per manager.
        context.unregisterReceiver(gattReceiver);
        // With the handler null, later timeouts, scan tasks and broadcasts skip their messages.
        handler = null;
    }


    public void connectToAnyDevice(ConnectionHandler handler)
    {
        if(!initBluetooth(context,handler))
        {
            LogUtil.error(TAG,"init failed!!!!!!!!!!!!!!!!!!");
            return;
        }

        if(connectionState == 1 || connectionState == 2) {
            return;
        }

        if(this.handler != null){
            this.handler.removeCallbacks(scanTimeoutTask);
            this.handler.postDelayed(scanTimeoutTask, 5000);
        }

        try
        {
            bluetooth.startLeScan(new ConnectScanCallback(this));
        }catch (BaseGattException e)
        {
            LogUtil.error(TAG,"scan error!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            e.printStackTrace();
        }

    }

    /**
     * connectionState is not changed here. It changes only when GattReceiver gets a broadcast or
     * reset runs.
     */
    public void disconnect(){
        stopScan();
        bluetooth.release();
    }

    public boolean enableBluetooth() {
        return bluetooth.enableAdapter();
    }

    public boolean isConnected() {
        return connectionState == 1 || connectionState == 2;
    }

    /**
     * Disconnect and close run only for states 1 and 2. State 3 was already closed by
     * GattReceiver. Every path ends at state 0.
     */
    public void reset() {
        if (connectionState == 1 || connectionState == 2) {
            bluetooth.disconnect();
            bluetooth.close();
        }
        connectionState = 0;
    }

    public boolean isServicesDiscovered() {
        return connectionState == 2;
    }

}
