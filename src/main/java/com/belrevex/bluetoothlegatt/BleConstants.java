package com.belrevex.bluetoothlegatt;

import java.util.Arrays;
import java.util.List;

/**
 * UUIDs of the two scale kinds and the names they advertise.
 */
public class BleConstants {
    public static final String VSCALE_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String VSCALE_WRITE_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String VSCALE_NOTIFY_UUID = "0000fff4-0000-1000-8000-00805f9b34fb";
    public static final String ELECTRONIC_SCALE_SERVICE_UUID = "0000ffb0-0000-1000-8000-00805f9b34fb";
    public static final String ELECTRONIC_SCALE_WRITE_UUID = "0000ffb1-0000-1000-8000-00805f9b34fb";
    public static final String ELECTRONIC_SCALE_NOTIFY_UUID = "0000ffb2-0000-1000-8000-00805f9b34fb";
    /**
     * Client characteristic configuration descriptor, written to enable notifications.
     */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";

    /**
     * The advertised names the app connects to, compared after trim.
     */
    public static final List<String> deviceNames = Arrays.asList("VScale", "Electronic Scale");
}
