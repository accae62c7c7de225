/*
 * A base Handler that turns the numeric codes sent by GattManager, its scan and timeout tasks,
 * WriteTask and GattReceiver into named callbacks. Subclasses override only the ones they need.
 * Each default callback just writes an error-level log line. Messages are delivered on the Looper
 * the handler is bound to, so overrides run on that thread.
 */
package com.belrevex.bluetoothlegatt.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belrevex.scale.core.LogUtil;

public abstract class ConnectionHandler extends Handler 
{
	private static final String TAG = ConnectionHandler.class.getSimpleName();
	
	private Context context;
	private GattManager manager;
	
	/**
	 * Implicitly calls Handler(), which binds to the calling thread's Looper. It must therefore be
	 * constructed on a thread that has one, such as the main thread.
	 */
	public ConnectionHandler(Context context, GattManager manager)
	{
		this.context = context;
		this.manager = manager;
	}
	
	protected void onConnectFailed() 
	{
		LogUtil.error(TAG, "连接失败！！！！！！！！！！！！！！！！");
	}
	
	protected void onDeviceFound(String deviceName, String deviceAddress) 
	{
		LogUtil.error(TAG, "发现设备！！！！");
	}
	
	protected void onDataReceived(byte[] btData) 
	{
		LogUtil.error(TAG, "接收到数据！！！！");
	}
	
	protected void onDisconnected() 
	{
		LogUtil.error(TAG, "连接断开！！！！！！！！！！！！！！！");
	}
	
	protected void onConnected() 
	{
		LogUtil.error(TAG, "连接成功！！！！！！！！！！！！！！！！");
	}
	
	protected void onServicesDiscovered() 
	{
		LogUtil.error(TAG, "发现服务！！！！！！！！！！！！！！！！");
	}
	
	protected void onConnecting() 
	{
		LogUtil.error(TAG, "正在连接！！！！！！！！！！！！！！！！");
	}
	
	protected void onNotConnected() 
	{
		LogUtil.error(TAG, "未连接！！！！！！！！！！！！！！");
	}

	protected void onBluetoothDisabled() 
	{
		LogUtil.error(TAG, "设备没有开启 蓝牙！！！！！");
	}
	
	protected void onBleNotSupported() 
	{
		LogUtil.error(TAG, "设备不支持BLE！！！！！");
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// Codes not listed in this switch are ignored.
		switch (msg.what)
		{
        case 33 :
        	onBluetoothDisabled();
            break;

        case 32 :
        	onBleNotSupported();
            break;

        case 37 :
        	onConnectFailed();
            break;

        case 36 :
        	onConnecting();
            break;

        case 39 :
        	onConnected();
            break;
            
        case 38 :
        	onDisconnected();
            break;
            
        case 40 :
        	onServicesDiscovered();
            break;
            
        case 35 :
    		onNotConnected();
            break;
            
        // Code 34 comes from scan timeouts, connect timeouts and failed stop or connect calls in
        // the connect tasks, so onScanTimeout covers all of these.
        case 34 :
        	onScanTimeout();
            break;
            
        case 43 :
        	Bundle bundle = msg.getData();
        	// DeviceFoundTask fills the "name" and "address" keys. A missing key reads as an empty
        	// string rather than null.
        	onDeviceFound(bundle.getString("name", ""), bundle.getString("address", ""));
            break;
            
        case 41 :
        	// msg.obj is the byte array from GattReceiver's data extra. It is null when the
        	// broadcast carried no such extra.
        	onDataReceived(((byte[]) msg.obj));
            break;
            
        case 42 :
        	onSendFailed();
            break;
		}
	}

	protected void onSendFailed()
	{
		LogUtil.error(TAG, "发送数据失败！！！！");
	}

	protected void onScanTimeout()
	{
		LogUtil.error(TAG, "扫描超时！！！！");
	}
}
