/*
 * Carries error code -7. WriteTask reports it as message 42.
 */
package com.belrevex.bluetoothlegatt.exception;

public class DataSendException extends BaseGattException
{ 
	private static final long serialVersionUID = 1L;
	public DataSendException() 
	{ 
		super(-7);
    } 
}
