/*
 * Maps the negative error codes of this GATT layer to fixed English texts for messages and logs;
 * codes -1 to -7 each have their own text.
 */
package com.belrevex.bluetoothlegatt.exception;

/**
 * Texts for the error codes of this GATT layer.
 */
class ErrorCodes {
    static String describe(int errorCode) {
        switch (errorCode) {
            case -1:
                return "Bluetooth LE is not supported";
            case -2:
                return "Bluetooth adapter not initialized";
            case -3:
                return "Bluetooth is disabled";
            case -4:
                return "No GATT connection";
            case -5:
                return "A write is already pending";
            case -6:
                return "No write characteristic";
            case -7:
                return "No reply to the write";
            // Any other code, including zero and positive codes, is named by its number; for
            // example, 3 gives "Unknown error 3".
            default:
                return "Unknown error " + errorCode;
        }
    }
}
