/*
 * A checked exception carrying an integer error code. getMessage builds one line from
 * ErrorCodes.describe of the code, then adds a "key:value" line for each extras entry, in HashMap
 * iteration order. Each subclass fixes its own code.
 */
package com.belrevex.bluetoothlegatt.exception;

import java.util.HashMap;
import java.util.Map;

public class BaseGattException extends Exception { 
	private static final long serialVersionUID = -3487516993124229951L;
	private int errorCode;
	private Map<String,String> extras;
	public BaseGattException(int errorCode) { 
		this.errorCode = errorCode;
        extras = new HashMap<String,String>();
        
    } 
	
	@Override
	public String getMessage() {
		StringBuilder result = new StringBuilder();
		result.append(ErrorCodes.describe(this.errorCode)).append('\n');
		for(String key : this.extras.keySet())
			result.append(key).append(':').append(this.extras.get(key)).append('\n');
		return result.toString();
	}
	
}
