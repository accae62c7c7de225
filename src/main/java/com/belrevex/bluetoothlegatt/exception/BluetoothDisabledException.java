/*
 * Carries error code -3. initBluetooth turns it into message 33.
 */
package com.belrevex.bluetoothlegatt.exception;

public class BluetoothDisabledException extends BaseGattException
{ 
	private static final long serialVersionUID = 1L;
	public BluetoothDisabledException() 
	{ 
		super(-3);
    } 
}
