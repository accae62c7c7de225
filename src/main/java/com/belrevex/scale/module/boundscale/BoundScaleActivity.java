/*
 * Lets the user pick which scale to bind. A GattManager scan runs while the screen is resumed and
 * again on pull-to-refresh. BluetoothScanCallback feeds each found device into addDevice, which
 * fills the shared device list and preselects the address already stored in SettingMediator.
 * Confirm saves the selected device's address, cancel stores an empty string, and every button
 * closes the screen.
 */
package com.belrevex.scale.module.boundscale;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.b.a.g;
import com.belrevex.bluetoothlegatt.connection.BleManager;
import com.belrevex.bluetoothlegatt.connection.ConnectionHandler;
import com.belrevex.bluetoothlegatt.connection.GattManager;
import com.belrevex.scale.R;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.SettingMediator;
import com.belrevex.scale.ui.stretchablelistview.StretchListener;
import com.belrevex.scale.ui.stretchablelistview.StretchableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 配对体重秤
 */
public class BoundScaleActivity extends Activity implements View.OnClickListener, StretchListener {
    private String TAG = BoundScaleActivity.class.getSimpleName();

    private Context context;

    /**
     * After setItems the adapter holds this same list object, so list positions and adapter
     * positions always match.
     */
    private List<ScaleDevice> devices = new ArrayList<ScaleDevice>();

    private ImageView backButton;

    private Button confirmButton;

    private Button cancelButton;

    private StretchableListView listView;

    /**
     * Package-private so DeviceItemClickListener can read and change the selection.
     */
    ScaleListAdapter adapter;

    private ConnectionHandler scanCallback;

    private GattManager gattManager;

    private SettingMediator settingMediator;

    /**
     * Needs context to be set first. onCreate calls it after context and settingMediator are
     * assigned, and the scan started in onResume relies on both of them.
     */
    private void initBle() {
        gattManager = new GattManager(context, BleManager.getInstance());
        scanCallback = new BluetoothScanCallback(this, context, gattManager);
    }

    /**
     * Returns early on an address already listed, so repeated scans add no duplicates. For
     * example, with A and B listed, finding A again changes nothing. A new device is appended, and
     * if its address equals the stored bound address it becomes the selection at the last index.
     */
    final void addDevice(String name, String address) {
        Iterator<ScaleDevice> iterator = devices.iterator();
        while (iterator.hasNext()) {
            ScaleDevice existing = iterator.next();
            if (existing.getAddress().equals(address)) {
                return;
            }
        }
        devices.add(new ScaleDevice(name, address));
        // Passes the same list object again, which in effect triggers notifyDataSetChanged.
        adapter.setItems(devices);
        if (settingMediator.getBoundScaleAddress().equals(address)) {
            //设置当前选中
            adapter.setSelectedPosition(devices.size() - 1);
        }
    }

    final void enableBluetooth() {
        gattManager.enableBluetooth();
    }

    final void showBluetoothUnsupported() {
        Toast.makeText(context, R.string.bluetooth_not_support, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void more(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bound_scale_back:
                finish();
                break;
            case R.id.bound_scale:
                // Saves only when a device is listed and a row is selected (position not -1).
                // Either way the screen closes.
                if (devices.size() > 0 && adapter.getSelectedPosition() >= 0) {
                    settingMediator.setBoundScaleAddress(devices.get(adapter.getSelectedPosition()).getAddress());
                    LogUtil.debug(TAG, "address:-> " + devices.get(adapter.getSelectedPosition()).getAddress());
                }
                finish();
                break;
            case R.id.bound_scale_cancel:
                settingMediator.setBoundScaleAddress("");
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bound_scale);

        context = this;

        backButton = (ImageView) findViewById(R.id.bound_scale_back);
        confirmButton = (Button) findViewById(R.id.bound_scale);
        cancelButton = (Button) findViewById(R.id.bound_scale_cancel);
        listView = (StretchableListView) findViewById(R.id.bound_scale_list);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        adapter = new ScaleListAdapter(context);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        settingMediator = (SettingMediator) MediatorManager.getInstance(context).getMediator("SettingMediator");
        initBle();
        listView.setOnItemClickListener(new DeviceItemClickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        g.a(this);
        // Scanning stops whenever the screen leaves the foreground, and onResume restarts it.
        gattManager.stopScan();
    }

    @Override
    public void onRefresh(View view) {
        // Pull-to-refresh starts another scan with the same callback. Addresses already listed are
        // skipped by addDevice.
        gattManager.scanForDevices(scanCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        g.b(this);
        gattManager.scanForDevices(scanCallback);
    }

    @Override
    public void toDown(View view) {
    }

    @Override
    public void toUp(View view) {
    }
}
