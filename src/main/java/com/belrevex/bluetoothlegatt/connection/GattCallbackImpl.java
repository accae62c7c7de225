/*
 * Receives the asynchronous events of a GATT client opened by BleManager.connect and writes the
 * results back into the shared BleManager. On connect it stores the client, broadcasts the
 * connected action, starts service discovery and picks the service, write and notify UUIDs by
 * device name. When discovery succeeds it resolves the service and its two characteristics, turns
 * on notifications, reads the notify characteristic and broadcasts that services were found. Each
 * successful read or notification records the payload length in responseLength and broadcasts the
 * data through broadcastUpdate.
 */
package com.belrevex.bluetoothlegatt.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.belrevex.bluetoothlegatt.BleConstants;
import com.belrevex.scale.core.LogUtil;

import java.util.UUID;

class GattCallbackImpl extends BluetoothGattCallback {

    /**
     * Shared BleManager whose package fields bluetoothGatt, gattService, the characteristics and
     * responseLength are written here.
     */
    final BleManager manager;

    GattCallbackImpl(BleManager manager) {
        this.manager = manager;
    }

    /*
     * 接收到硬件返回的数据在这里处理并广播出去
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {

        LogUtil.info(BleManager.TAG, "...................onCharacteristicChanged.........................");
        LogUtil.debug(BleManager.TAG, "onCharacteristicChanged,value:"
                + characteristic.getValue().toString());
        // writeCharacteristicValue checks responseLength after its wait of up to 1000 ms and
        // throws DataSendException when it is 0 or less; for example, a 5-byte notification sets
        // it to 5.
        manager.responseLength = characteristic.getValue().length;
        manager.broadcastUpdate("com.belrevex.bluetooth.ACTION_DATA_AVAILABLE", characteristic);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {
        LogUtil.info(BleManager.TAG, "...................onCharacteristicRead.........................");
        if (status == BluetoothGatt.GATT_SUCCESS) {
            LogUtil.debug(BleManager.TAG, "onCharacteristicRead,value:"
                    + characteristic.getValue().toString());
            // Only a GATT_SUCCESS read sets responseLength and broadcasts; a failed read leaves
            // both unchanged.
            manager.responseLength = characteristic.getValue().length;
            manager.broadcastUpdate("com.belrevex.bluetooth.ACTION_DATA_AVAILABLE",
                    characteristic);
        }

    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                        int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Later reads, writes, disconnect and close in BleManager act on this client.
            manager.bluetoothGatt = gatt;
            manager.broadcastAction("com.belrevex.bluetooth.ACTION_GATT_CONNECTED");
            LogUtil.info(BleManager.TAG, "Connected to GATT server.");
            // Attempts to discover services after successful connection.
            manager.bluetoothGatt.discoverServices();

            LogUtil.debug(BleManager.TAG, "broadcastUpdate发送连接成功广播");

            // onServicesDiscovered looks up the service and characteristics by these static UUIDs;
            // a name other than these two leaves them as they were.
            if (GattManager.deviceName.equalsIgnoreCase("VScale")) {
                BleManager.serviceUuid = UUID.fromString(BleConstants.VSCALE_SERVICE_UUID);
                BleManager.writeUuid = UUID.fromString(BleConstants.VSCALE_WRITE_UUID);
                BleManager.notifyUuid = UUID.fromString(BleConstants.VSCALE_NOTIFY_UUID);
            } else if (GattManager.deviceName.equalsIgnoreCase("Electronic Scale")) {
                // The link is up, so any reconnect task still queued on the manager's handler is
                // cancelled.
                manager.handler.removeCallbacks(manager.reconnectTask);
                BleManager.serviceUuid = UUID.fromString(BleConstants.ELECTRONIC_SCALE_SERVICE_UUID);
                BleManager.writeUuid = UUID.fromString(BleConstants.ELECTRONIC_SCALE_WRITE_UUID);
                BleManager.notifyUuid = UUID.fromString(BleConstants.ELECTRONIC_SCALE_NOTIFY_UUID);
            }

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            manager.broadcastAction("com.belrevex.bluetooth.ACTION_GATT_DISCONNECTED");
            LogUtil.info(BleManager.TAG, "Disconnected from GATT server.");
            LogUtil.debug(BleManager.TAG, "broadcastUpdate发送连接断开广播");
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor, int status) {
        LogUtil.debug(BleManager.TAG, "onDescriptorWrite");
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            final BluetoothGattService tempGattService = manager.bluetoothGatt
                    .getService(BleManager.serviceUuid);
            // A null lookup keeps the service found earlier; for example, if serviceUuid matches
            // nothing on this device, the previous gattService is reused.
            manager.gattService = tempGattService == null ? manager.gattService
                    : tempGattService;
            if (manager.gattService != null) {
                LogUtil.error(BleManager.TAG, "service--uuid......" + manager.gattService.getUuid().toString());
                manager.notifyCharacteristic = manager.gattService.getCharacteristic(BleManager.notifyUuid);
                manager.writeCharacteristic = manager.gattService.getCharacteristic(BleManager.writeUuid);
                // Notifications need both the local setting and writing ENABLE_NOTIFICATION_VALUE
                // to the client characteristic configuration descriptor on the device.
                manager.bluetoothGatt.setCharacteristicNotification(
                        manager.notifyCharacteristic, true);
                BluetoothGattDescriptor descriptor = manager.notifyCharacteristic
                        .getDescriptor(BleManager.descriptorUuid);
                descriptor
                        .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                manager.bluetoothGatt.writeDescriptor(descriptor);
                // The value arrives later in onCharacteristicRead, which sets responseLength and
                // broadcasts it.
                manager.readCharacteristic(manager.notifyCharacteristic);
                // Sent only when a service is known, so listeners can assume the characteristics
                // were resolved.
                manager.broadcastAction("com.belrevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED");
                LogUtil.debug(BleManager.TAG, "broadcastUpdate发送找到服务广播");
            }
        } else {
            LogUtil.debug(BleManager.TAG, "onServicesDiscovered received: " + status);
        }
    }
}
