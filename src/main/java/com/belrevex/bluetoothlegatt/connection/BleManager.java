package com.belrevex.bluetoothlegatt.connection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.belrevex.bluetoothlegatt.BleConstants;
import com.belrevex.bluetoothlegatt.exception.BaseGattException;
import com.belrevex.bluetoothlegatt.exception.BluetoothDisabledException;
import com.belrevex.bluetoothlegatt.exception.BleUnsupportedException;
import com.belrevex.bluetoothlegatt.exception.DataSendException;
import com.belrevex.scale.core.LogUtil;

import java.util.UUID;

/**
 * Singleton managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
@SuppressLint("NewApi")
public class BleManager extends GattCallbackBase {

    /**
     * Log tag shared with GattCallbackImpl, which logs under BleManager.TAG.
     */
    static final String TAG = BleManager.class.getSimpleName();
    private static BleManager instance = null;
    /**
     * write UUID
     */

    public static UUID writeUuid = null;
    /**
     * notify UUID
     */
    public static UUID notifyUuid = null;
    /**
     * Set by GattCallbackImpl on connect from GattManager.deviceName. It is static, so every
     * caller sees the UUIDs of the last device that connected.
     */
    public static UUID serviceUuid = null;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private Context context;
    public static UUID descriptorUuid = UUID
            .fromString(BleConstants.CLIENT_CHARACTERISTIC_CONFIG);
    public static UUID heartRateUuid = UUID
            .fromString(BleConstants.HEART_RATE_MEASUREMENT);
    /**
     * Allows only one writeCharacteristicValue call in flight. A second call during the wait fails
     * with code -5.
     */
    private boolean writePending;
    private BluetoothAdapter.LeScanCallback scanCallback;
    BluetoothGattCharacteristic writeCharacteristic, notifyCharacteristic;
    /**
     * The service discovered on the device.
     */
    BluetoothGattService gattService;
    BluetoothGatt bluetoothGatt;
    private boolean scanning;
    /**
     * Length of the last value that was notified or read successfully. It is reset to 0 before
     * each write, and a value above 0 after the wait counts as a reply.
     */
    int responseLength;
    /**
     * Handler() binds to the Looper of the thread that first calls getInstance, so that thread
     * needs a Looper.
     */
    Handler handler = new Handler();
    /**
     * Cancelled through handler.removeCallbacks once an "Electronic Scale" connects.
     */
    Runnable reconnectTask = new ReconnectTask(this);

    /**
     * Returns the singleton instance.
     *
     * @return instance
     */
    public synchronized static BleManager getInstance() {
        if (BleManager.instance == null) {
            BleManager.instance = new BleManager();
        }
        return BleManager.instance;
    }

    private BleManager() {

    }

    /**
     * Broadcast an action intent with characteristic data in the extra data
     * field.
     *
     * @param action         intent action
     * @param characteristic containing the updated characteristic data
     */
    final void broadcastUpdate(final String action,
                               final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);


        // Heart-rate values are sent as a decimal string. Every other characteristic is sent as
        // raw bytes.
        if (heartRateUuid.equals(characteristic.getUuid())) {
            int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            int format = -1;
            // Bit 0 of flag, the value's first byte, selects the width. When it is set, two bytes
            // starting at offset 1 are read; otherwise one byte at offset 1 is read.
            if ((flag & 0x01) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
                LogUtil.debug(TAG, "Heart rate format UINT16.");
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
                LogUtil.debug(TAG, "Heart rate format UINT8.");
            }
            final int heartRate = characteristic.getIntValue(format, 1);
            LogUtil.debug(TAG, String.format("Received heart rate: %d", heartRate));
            intent.putExtra("com.belrevex.bluetooth.EXTRA_DATA",
                    String.valueOf(heartRate));
        } else {
            final byte[] data = characteristic.getValue();
            // A null or empty value sends the intent with no EXTRA_DATA, so receivers must allow
            // the extra to be missing.
            if (data != null && data.length > 0) {
                intent.putExtra("com.belrevex.bluetooth.EXTRA_DATA", data);
            }
        }

        LogUtil.debug(TAG, "broadcastUpdate发送接收到的数据");
        // context is set only by init, so this must not run before init.
        context.sendBroadcast(intent);
    }

    /**
     * Broadcast an action intent.
     *
     * @param action to broadcast
     */
    final void broadcastAction(final String action) {
        context.sendBroadcast(new Intent(action));
    }

    /**
     * Start a scan for Bluetooth LE devices, stopping any scan that is still
     * running first.
     *
     * @throws BaseGattException
     * @see #stopLeScan()
     */
    public void startLeScan(BluetoothAdapter.LeScanCallback scanCallback)
            throws BaseGattException {
        // Reset any previous scans.

        stopLeScan();
        // stopLeScan above used the previous callback. The new one is stored so the next
        // stopLeScan stops this scan.
        this.scanCallback = scanCallback;
        scanning = true;
        // mBluetoothAdapter must have been set by init.
        mBluetoothAdapter.startLeScan(scanCallback);
    }

    /**
     * Read data for a given characteristic.
     *
     * @param characteristic with data to read.
     */
    public void readCharacteristic(final BluetoothGattCharacteristic characteristic) {
        // BLE未初始化，则返回
        if (mBluetoothAdapter == null || bluetoothGatt == null) {
            LogUtil.debug(TAG, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Send a command to the device.
     *
     * @param data Data to be send over the characteristic.
     */
    public void writeCharacteristicValue(final byte[] data) throws BaseGattException {
        // Error codes: -2 adapter missing or off, -4 no GATT connection, -5 write already pending,
        // -6 no write characteristic found.
        if (mBluetoothAdapter == null || mBluetoothManager == null
                || !mBluetoothAdapter.isEnabled()) {

            throw new BaseGattException(-2);
        }
        if (bluetoothGatt == null) {

            throw new BaseGattException(-4);
        }
        if (writePending) {

            throw new BaseGattException(-5);
        }

        if (writeCharacteristic == null) {
            throw new BaseGattException(-6);
        }
        // Mark pending and clear the reply length before sending, so a reply to this write is not
        // mistaken for an earlier one.
        writePending = true;
        responseLength = 0;
        writeCharacteristic.setValue(data);
        bluetoothGatt.writeCharacteristic(writeCharacteristic);
        // Blocks the caller for up to 1000 ms. A notify on BleManager.class ends the wait early;
        // an interrupt also ends it.
        synchronized (BleManager.class) {
            try {
                LogUtil.debug(TAG, "...................waiting.........................");
                BleManager.class.wait(1000L);
            } catch (InterruptedException e) {
                LogUtil.debug(TAG, "...................InterruptedException.........................");
                e.printStackTrace();
            }
        }
        // Cleared on both the success path and the DataSendException path, so the next write can
        // proceed.
        writePending = false;
        // A reply counts only if a notification or successful read set responseLength during the
        // wait.
        if (responseLength <= 0) {
            throw new DataSendException();
        }
    }

    public boolean init(Context context) throws BluetoothDisabledException,
            BleUnsupportedException {
        // Checked before anything is stored, so an unsupported device leaves the manager without a
        // context.
        if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            throw new BleUnsupportedException();
        }
        this.context = context;
        mBluetoothManager = (BluetoothManager) context
                .getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            throw new BleUnsupportedException();
        }

        if (!mBluetoothAdapter.isEnabled()) {
            throw new BluetoothDisabledException();
        }

        // Past the checks above, the adapter exists and is enabled, so this normally returns true.
        return isReady();
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The
     * connection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt,int,int)}
     * callback.
     * @throws BaseGattException
     */
    public boolean connect(final String address) throws BaseGattException {

        if (!isReady()) {
            throw new BaseGattException(-2);
        }
        final BluetoothDevice device = mBluetoothAdapter
                .getRemoteDevice(address);
        // getRemoteDevice throws IllegalArgumentException for a malformed address rather than
        // returning null.
        if (device == null) {
            // 当device为空则抛异常
            throw new BaseGattException(-4);
        }
        BluetoothGattCallback gattCallbackImpl = new GattCallbackImpl(this);
        LogUtil.info(TAG, "..........................connect...................... ");
        // A GATT client left from an earlier connect is closed before a new one replaces it.
        close();
        // deviceName must be non-null. Any name other than these two skips connectGatt, and the
        // return value is then false.
        if (GattManager.deviceName.equalsIgnoreCase("VScale")) {
            // autoConnect false makes a direct connection attempt. The outcome arrives in
            // GattCallbackImpl.onConnectionStateChange.
            bluetoothGatt = device.connectGatt(context, false, gattCallbackImpl);
        } else if (GattManager.deviceName.equalsIgnoreCase("Electronic Scale")) {
            bluetoothGatt = device.connectGatt(context, false, gattCallbackImpl);
        }
        return (bluetoothGatt != null);
    }

    /**
     * 判断BLE操作所必须的对象是否初始化
     *
     * @return true或false
     */
    public boolean isReady() {
        return (mBluetoothAdapter != null && mBluetoothManager != null && mBluetoothAdapter
                .isEnabled());

    }

    /**
     * enable ble
     */
    public boolean enableAdapter() {
        // BLE未初始化则返回false
        if (mBluetoothAdapter == null || mBluetoothManager == null) {
            LogUtil.debug(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        // Returns whether turning the adapter on was started, not that it is already on.
        return mBluetoothAdapter.enable();
    }

    /**
     * disable ble
     */
    public boolean disableAdapter() {
        // BLE未初始化则返回false
        if (mBluetoothAdapter == null || mBluetoothManager == null) {
            LogUtil.debug(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        return mBluetoothAdapter.disable();
    }

    /**
     * Stops a running Bluetooth LE scan, if any.
     *
     * @throws BaseGattException
     * @see #startLeScan(BluetoothAdapter.LeScanCallback)
     */
    public void stopLeScan() throws BaseGattException {

        if (scanning) {
            // The flag is cleared before the readiness check, so if that check throws, a second
            // call does nothing.
            scanning = false;
            if (!isReady()) {
                throw new BaseGattException(-2);
            }
            mBluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The
     * disconnection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt,int,int)}
     * callback.
     */
    public void disconnect() {
        if (mBluetoothAdapter == null || bluetoothGatt == null) {
            LogUtil.debug(TAG, "BluetoothAdapter not initialized");
            return;
        }
        LogUtil.debug(TAG, "disconnect ble!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        // Keeps bluetoothGatt, so ReconnectTask can still reconnect it. Use close to release it.
        bluetoothGatt.disconnect();
    }

    /*
     * After using a given BLE device, the app must call this method to ensure
     * resources are released properly.
     */
    public void close() {
        // BleManager未初始化,或者bluetoothGatt未初始化则不用断开连接
        if (mBluetoothAdapter == null || bluetoothGatt == null) {
            LogUtil.debug(TAG, "BluetoothAdapter not initialized");
            return;
        }
        LogUtil.debug(TAG, "close ble!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        bluetoothGatt.close();
        // Nulled so later calls treat the manager as not connected.
        bluetoothGatt = null;
    }

    /**
     * Clears adapter and manager, so isReady returns false and init must run again. scanning and
     * context are left as they are.
     */
    public boolean release() {
        mBluetoothAdapter = null;
        mBluetoothManager = null;
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        bluetoothGatt = null;
        return true;
    }

    public boolean isScanning() {
        return scanning;
    }
}
