/*
 * Carries error code -1. initBluetooth answers it with message 32.
 */
package com.belrevex.bluetoothlegatt.exception;

public class BleUnsupportedException extends BaseGattException
{ 
	private static final long serialVersionUID = 1L;
	public BleUnsupportedException() 
	{ 
		super(-1);
    } 
}
