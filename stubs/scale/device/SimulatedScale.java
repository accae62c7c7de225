package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrevex.bluetoothlegatt.BleConstants;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Bluetooth body-fat scale (a device that isn't here), built on Robolectric's
 * Bluetooth shadows. It advertises as "VScale" or "Electronic Scale", serves the GATT service of
 * that kind, and answers each valid user command (0xFE, sex, age, height, unit, XOR) with a
 * notification in the frame layout written down in BleCommandBuilder. The reading it reports is
 * the one the person standing on it gives with stepOn.
 */
public class SimulatedScale {
    public static final String ADDRESS = "C8:FD:19:00:00:01";

    private final BluetoothAdapter adapter;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notify;
    private final boolean vscale;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private int[] reading;
    private int framesBeforeResult;
    /**
     * The last user command received.
     */
    public byte[] lastCommand;

    public SimulatedScale(Context context, String name) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        vscale = name.equals("VScale");
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        service = new BluetoothGattService(UUID.fromString(vscale ? BleConstants.VSCALE_SERVICE_UUID
                : BleConstants.ELECTRONIC_SCALE_SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(vscale
                ? BleConstants.VSCALE_WRITE_UUID : BleConstants.ELECTRONIC_SCALE_WRITE_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(UUID.fromString(vscale
                ? BleConstants.VSCALE_NOTIFY_UUID : BleConstants.ELECTRONIC_SCALE_NOTIFY_UUID),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(BleConstants.CLIENT_CHARACTERISTIC_CONFIG),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    /**
     * A person steps on: weight kg, fat %, water %, muscle kg, bone kg, visceral fat level,
     * kcal and the impedance in ohm. The scale needs measuringFrames more commands before the
     * impedance is measured, answering "not ready" until then.
     */
    public void stepOn(float weight, float fat, float water, float muscle, float bone, int visceralFat,
                       int calorie, int impedance, int measuringFrames) {
        reading = new int[]{impedance, Math.round(weight * 10), Math.round(fat * 10),
                Math.round(water * 10), Math.round(muscle * 10), Math.round(bone * 10), visceralFat, calorie};
        framesBeforeResult = measuringFrames;
    }

    /**
     * Sends one advertisement to every running LE scan.
     */
    public void advertise() {
        byte[] name = device.getName().getBytes();
        byte[] record = new byte[5 + name.length];
        record[0] = 2;
        record[1] = 1;
        record[2] = 6;
        record[3] = (byte) (name.length + 1);
        record[4] = 9;
        System.arraycopy(name, 0, record, 5, name.length);
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -50, record);
        }
    }

    private void onConnect(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
                // The services are found a moment after the link is up, as on the air.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    main.post(() -> {
                        shadow.addDiscoverableService(service);
                        g.discoverServices();
                    });
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] frame = answer(characteristic.getValue());
                if (frame != null) {
                    notify.setValue(frame);
                    app.onCharacteristicChanged(g, notify);
                }
            }
        });
        main.post(() -> shadow.notifyConnection(ADDRESS));
    }

    private byte[] answer(byte[] command) {
        byte check = 0;
        for (int i = 1; i < 5; i++) {
            check ^= command[i];
        }
        if (command.length != 6 || command[0] != (byte) 0xFE || check != command[5] || reading == null) {
            return null;
        }
        lastCommand = command.clone();
        if (framesBeforeResult > 0 && !vscale) {
            framesBeforeResult--;
            return new byte[]{(byte) 0xFD, 0x31};
        }
        byte[] frame = new byte[16];
        frame[0] = (byte) (vscale ? 0x01 : 0xCF);
        if (framesBeforeResult > 0) {
            framesBeforeResult--;
            return frame;
        }
        putShort(frame, 2, reading[0]);
        putShort(frame, 4, reading[1]);
        putShort(frame, 6, reading[2]);
        putShort(frame, 8, reading[3]);
        putShort(frame, 10, reading[4]);
        frame[12] = (byte) reading[5];
        frame[13] = (byte) reading[6];
        putShort(frame, 14, reading[7]);
        return frame;
    }

    private static void putShort(byte[] frame, int offset, int value) {
        frame[offset] = (byte) (value >> 8);
        frame[offset + 1] = (byte) value;
    }
}
