/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.belrevex.bluetoothlegatt.connection;

public abstract class GattCallbackBase
{
}
