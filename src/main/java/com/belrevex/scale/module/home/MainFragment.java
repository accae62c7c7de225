/*
 * Drives the scale's home screen: one button starts or stops a Bluetooth LE session, the fragment
 * walks the connection through its scan, connect, connect-done and services-discovered callbacks,
 * and parses frames from two named scale models into a BodyInfo that is saved, synced and shown.
 * Helper objects built with this fragment (MeasureHandler, the runnables, the receivers and the
 * animation listeners) share its package-visible fields, so flags such as scanActive, scanning and
 * dataReceived are the state they coordinate through. The timestamps scanStartTime, discoveredTime
 * and connectedTime are chained, so each stage's duration is measured from the stage before it.
 * onCreateView must run first: it fetches the mediators and current user and builds the GATT
 * manager, the handler, the views and the animations that every later method dereferences. After a
 * reading is saved, startCollapse posts a progress message and refreshBodyData rebuilds the result
 * list in the user's chosen order.
 */
package com.belrevex.scale.module.home;

import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.g;
import com.belrevex.bluetoothlegatt.BleCommandBuilder;
import com.belrevex.bluetoothlegatt.connection.BleManager;
import com.belrevex.bluetoothlegatt.connection.ConnectionHandler;
import com.belrevex.bluetoothlegatt.connection.GattManager;
import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.date.DateUtils;
import com.belrevex.scale.date.LanguageUtils;
import com.belrevex.scale.mediator.BodyDescMediator;
import com.belrevex.scale.mediator.BodyInfoMediator;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.OrderBodyInfoMediator;
import com.belrevex.scale.mediator.SettingMediator;
import com.belrevex.scale.mediator.SpecialModeInfoMediator;
import com.belrevex.scale.mediator.SyncMediator;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.model.bodydesc.BodyDesc;
import com.belrevex.scale.model.bodyinfo.AnalysisBodyResult;
import com.belrevex.scale.model.bodyinfo.BodyInfo;
import com.belrevex.scale.model.order.OrderBodyInfo;
import com.belrevex.scale.model.user.User;
import com.belrevex.scale.module.morescaledata.MoreScaleDataActivity;
import com.belrevex.scale.module.settingmain.SettingFragment;
import com.belrevex.scale.ui.SpringListView;
import com.belrevex.scale.ui.fragment.LeftScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used as a lazily created singleton through getInstance, and acts as the click listener for its
 * own menu, button, tip, nickname and more-data views.
 */
public class MainFragment extends Fragment implements OnClickListener {
    /**
     * Holds the single instance; getInstance returns this same object on every call after the
     * first.
     */
    private static MainFragment instance;
    String tag = MainFragment.class.getSimpleName();
    private View rootView;
    private int stepIndex = 1;
    public RelativeLayout listLayout;
    private LinearLayout moreDataLayout;
    public ImageView animImage;
    public ImageView btnImage;
    public RelativeLayout btnLayout;
    public RelativeLayout titleLayout;
    public ImageView menuImage;
    public ImageView bgImage;
    public RelativeLayout.LayoutParams btnLayoutParams;
    public RelativeLayout.LayoutParams listLayoutParams;
    public TextView clickTipText;
    public TextView ageTipText;
    /**
     * Message code for the collapse or expand animation; the message's obj carries the target
     * scaleY as a Float, for example 1f to expand fully.
     */
    private final int messageWhatProgress = 1;
    /**
     * Message code that drives the scan cycle; resetScanTimer and onScanTimeout reschedule it
     * scanRetryDelay milliseconds later.
     */
    final int messageWhatScan = 10;
    public TextView nickNameText;
    private LeftScrollListener leftScrollListener;
    Context mContext;
    SpringListView listView;
    private View headerView;
    private View footerView;
    public View animationFlagView;
    private UserChangedReceiver receiver;
    private final int scanRetryDelay = 1000;
    public LinearLayout measureTipLayout;
    private final int retryDelay = 1000;
    /**
     * requestBluetoothEnable posts at most three enable attempts; once the counter reaches three,
     * each further call stops scanning and shows a toast, until startScanning sets the counter
     * back to zero.
     */
    private final int maxBluetoothEnableAttempts = 3;
    /**
     * True from a button start until stopScanning, resetScanState, onScanTimeout giving up or
     * onBluetoothUnsupported; scan messages are rescheduled only while it is true.
     */
    boolean scanActive = false;

    UserMediator userMediator;
    private OrderBodyInfoMediator orderBodyInfoMediator;
    private BodyInfoMediator bodyInfoMediator;
    @SuppressWarnings("unused")
    private SpecialModeInfoMediator specialMediator;
    BodyDescMediator bodyDescMediator;
    SettingMediator settingMediator;
    private SyncMediator syncMediator;
    private List<OrderBodyInfo> homeShow;
    BodyResultAdapter adapter;
    BodyInfo bodyInfo;
    User user;

    private long connectedTime;

    ConnectionHandler bleHandler;
    GattManager bleConnector;
    /**
     * Posted 100 ms after a connection completes; removeCallbacks runs before each post so at most
     * one copy is pending.
     */
    private Runnable vibrateRunnable = new VibrateRunnable(this);

    /**
     * Posted only through scheduleDelayedMeasure, which removes any pending copy first, so
     * repeated requests push the command later instead of sending it twice.
     */
    private Runnable measureRunnable = new SendCommandRunnable(this);

    /**
     * Posted 50 ms after startScan begins a connect, and removed by openLightBreathe and
     * closeLightAnimation when the idle or paused state takes over.
     */
    private Runnable scanRunnable = new LightScanRunnable(this);

    private BroadcastReceiver bluetoothStateReceiver = new BluetoothStateReceiver(this);

    private AlphaAnimation bgLightAnimAlpha;

    ObjectAnimator rotateAnim;
    private ObjectAnimator scaleAnimator;

    boolean vibrated;
    /**
     * Read by the button handler to choose stop or start; it becomes true only inside startScan,
     * once a connect is actually begun.
     */
    private boolean scanning;
    boolean enablingBluetooth;
    private long timeEnterMain;
    int userId;

    public static Fragment getInstance() {
        if (instance == null) {
            instance = new MainFragment();
        }

        return instance;
    }

    /**
     * Cached on first use by cacheMeasuredSizes; titleHeight / btnHeight is the collapsed scaleY,
     * for example 120 px / 480 px gives 0.25.
     */
    int titleHeight;
    int btnHeight;
    int titleWidth;
    boolean measured;
    /**
     * Counts connects begun in this session; onScanTimeout gives up once it is above 1, and
     * stopScanning and a give-up set it back to zero.
     */
    int scanCount;

    /**
     * Reads measured sizes, which are only valid after the views have been laid out; setting
     * measured first keeps startCollapse from reading them again.
     */
    final void cacheMeasuredSizes() {
        measured = true;
        titleHeight = titleLayout.getMeasuredHeight();
        btnHeight = btnLayout.getMeasuredHeight();
        titleWidth = titleLayout.getMeasuredWidth();

        moreDataHeight = moreDataLayout.getMeasuredHeight();
    }

    /****************************************************************
     * 初始化蓝牙
     ****************************************************************/
    private void initBle() {
        // The connector shares the app-wide BleManager instance; the handler built next receives
        // both this fragment and the connector.
        bleConnector = new GattManager(mContext, BleManager.getInstance());
        bleHandler = new MeasureHandler(this, mContext, bleConnector);
    }

    private void initAnimation() {
        // 发光动画
        bgLightAnimAlpha = (AlphaAnimation) AnimationUtils.loadAnimation(mContext,
                R.anim.light_breathe);
        // A linear interpolator keeps the breathing fade at a constant rate instead of easing in
        // and out.
        bgLightAnimAlpha.setInterpolator(new LinearInterpolator());

        // rotate anim
        rotateAnim = ObjectAnimator
                .ofFloat(animImage, "rotation", animImage.getRotation() - 3600)
                .setDuration(23000);
        // The animator built above turns the image through -3600 degrees, ten turns, in 23 s,
        // about 156 degrees a second; it is built but not started here, and openLightScan replaces
        // it before spinning.
        rotateAnim.setInterpolator(new LinearInterpolator());
    }

    private void initViews() {
        // 加载header页面
        headerView = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_listview_header, null);
        footerView = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_listview_footer, null);

        btnLayout = (RelativeLayout) rootView
                .findViewById(R.id.main_layout_btn);

        listLayout = (RelativeLayout) rootView
                .findViewById(R.id.main_layout_ListView);

        titleLayout = (RelativeLayout) rootView
                .findViewById(R.id.main_layout_title);

        bgImage = (ImageView) rootView.findViewById(R.id.main_img_bg);
        btnImage = (ImageView) rootView.findViewById(R.id.main_img_btn);
        animImage = (ImageView) rootView.findViewById(R.id.main_img_anim);

        clickTipText = (TextView) rootView.findViewById(R.id.main_click_tip);
        ageTipText = (TextView) rootView.findViewById(R.id.main_age_tip);

        menuImage = (ImageView) rootView.findViewById(R.id.main_menu);
        measureTipLayout = (LinearLayout) rootView
                .findViewById(R.id.layouty_tip_measure);

        nickNameText = (TextView) rootView.findViewById(R.id.main_nick_name);

        animationFlagView = rootView.findViewById(R.id.animation_flag);

        moreDataLayout = (LinearLayout) rootView.findViewById(R.id.main_layout_more_data);

        // Every one of these views routes to onClick below, which switches on the view id.
        moreDataLayout.setOnClickListener(this);
        menuImage.setOnClickListener(this);
        btnImage.setOnClickListener(this);
        measureTipLayout.setOnClickListener(this);
        nickNameText.setOnClickListener(this);

        btnLayoutParams = (RelativeLayout.LayoutParams) btnLayout
                .getLayoutParams();

        listView = (SpringListView) rootView
                .findViewById(R.id.main_springListView);

        listLayoutParams = (RelativeLayout.LayoutParams) listLayout.getLayoutParams();

        // Header and footer are attached before the adapter is set, and the adapter must already
        // exist because onCreateView builds it before calling initViews.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        // Must follow the lookups above, because the rotation animator targets animImage and reads
        // its current rotation.
        initAnimation();

        // 禁止点击空出来的地方
        rootView.setOnClickListener(new NoOpClickListener(this));
        // 禁止pullToRefresh
        listView.setOnTouchListener(new IgnoreTouchListener(this));
    }

    /**
     * The tip is shown once: the setting is turned off as soon as it is displayed, so later calls
     * do nothing until something turns it back on.
     */
    final void showMeasureTip() {
        if (settingMediator.isTipMeasure()) {
            measureTipLayout.setVisibility(View.VISIBLE);
            settingMediator.disableTipMeasure();
        }
    }

    /**
     * Users aged 11 to 99 inclusive may measure; at age 10 or 100 the tip is shown and shaken and
     * no connect starts. With no user the age check is skipped, and if services are already
     * discovered the method does nothing.
     */
    final void startScan() {
        if (user != null) {
            int age = DateUtils.getAge(user.getBirthday());
            if (age < 11 || age > 99) {
                ageTipText.setVisibility(View.VISIBLE);
                shakeAgeTip();
                return;
            } else {
                ageTipText.clearAnimation();
                ageTipText.setVisibility(View.GONE);
            }
        }

        if (!bleConnector.isServicesDiscovered()) {
            scanning = true;

            bleHandler.postDelayed(scanRunnable, 50);

            // 改变状态
            clickTipText.setText(R.string.conn_scanning);

            // 进入特殊模式并且远程连接的时候
            if (SettingFragment.specialModeEnabled
                    && !TextUtils.isEmpty(settingMediator.getBoundScaleAddress())) {
                // The stored address is used only when the special-mode flag is set and an address
                // is saved; otherwise the connector takes any matching device.
                bleConnector.connectToAddress(bleHandler, settingMediator
                        .getBoundScaleAddress());
            } else {
                bleConnector.connectToAnyDevice(bleHandler);
            }

            // Set only while zero, so retries keep the first start time and the reported scan
            // duration spans all of them; startScanning and resetScanTimer set it back to zero.
            if (0 == scanStartTime) {
                scanStartTime = System.currentTimeMillis();
            }
            scanCount++;
            // scanDeviceTotal is only ever incremented here, so it is a running total across
            // sessions and is attached to each timing report.
            scanDeviceTotal++;
        }
    }

    /**
     * Marks the moment a device is found and reports elapsed time since scanStartTime, for example
     * 1800 ms; the connect and discover durations are zeroed so values from an earlier connection
     * are not carried over.
     */
    final void onBleConnecting() {
        // 改变状态
        clickTipText.setText(R.string.conn_connecting);
        discoveredTime = System.currentTimeMillis();
        int duration = (int) (discoveredTime - scanStartTime);

        // 统计从开始搜索到发现设备的时间
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "scale_scan_time");
        map.put("scanDeviceTotal", "" + scanDeviceTotal);
        g.a(mContext, "scale_scan_time", map, duration);
        LogUtil.info(tag, "从开始搜索到发现设备时间 :-> " + duration);

        // 记录蓝牙连接各阶段耗时
        BleCommandBuilder.scanDuration = duration;
        BleCommandBuilder.connectDuration = 0;
        BleCommandBuilder.discoverDuration = 0;
    }

    /**
     * Stores the connected device's address and name in settings; onBleData later copies these
     * onto each saved reading.
     */
    final void onBleConnected() {
        // 改变状态
        clickTipText.setText(R.string.conn_get_bodyinfo);

        bleHandler.removeCallbacks(vibrateRunnable);
        bleHandler.postDelayed(vibrateRunnable, 100);

        settingMediator.setDeviceIdentifier(bleConnector.deviceAddress);
        settingMediator.setDeviceName(bleConnector.deviceName);

        connectedTime = System.currentTimeMillis();
        int duration = (int) (connectedTime - discoveredTime);

        // 统计从发现设备到连接成功的时间
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "scale_connect_time");
        map.put("scanDeviceTotal", "" + scanDeviceTotal);
        g.a(mContext, "scale_connect_time", map, duration);
        LogUtil.info(tag, "从发现设备到连接成功时间 :-> " + duration);

        BleCommandBuilder.connectDuration = duration;
    }

    /**
     * Both known scale names schedule the first measure command one second after discovery; any
     * other name gets no command. The duration is measured from connectedTime.
     */
    final void onServicesDiscovered() {
        if (bleConnector.deviceName.equalsIgnoreCase("VScale")) {
            scheduleDelayedMeasure(1000);
        } else if (bleConnector.deviceName.equalsIgnoreCase("Electronic Scale")) {
            scheduleDelayedMeasure(1000);
        }

        int duration = (int) (System.currentTimeMillis() - connectedTime);

        // 统计从连接成功到发现服务的时间
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "scale_discover_time");
        map.put("scanDeviceTotal", "" + scanDeviceTotal);
        g.a(mContext, "scale_discover_time", map, duration);
        LogUtil.info(tag, "从连接成功到发现服务时间 :-> " + duration);

        BleCommandBuilder.discoverDuration = duration;
    }

    /**
     * Restarts the scan cycle one second later with a fresh start time, but only while a session
     * is active; removeMessages keeps a single scan message pending.
     */
    final void resetScanTimer() {
        if (scanActive) {
            scanStartTime = 0;
            bleHandler.removeMessages(messageWhatScan);
            bleHandler.sendEmptyMessageDelayed(messageWhatScan, scanRetryDelay);
        }
    }

    /**
     * The first timeout only reschedules the scan message; once more than one connect has begun,
     * the session ends with a toast and the idle animation.
     */
    final void onScanTimeout() {
        if (scanCount > 1) { // 连接超时
            LogUtil.error(tag, "扫描超时 :-> scanDeviceCount = " + scanCount);
            Toast.makeText(mContext, R.string.conn_connect_failed, Toast.LENGTH_SHORT)
                    .show();
            clickTipText.setText(R.string.main_click_tip);
            openLightBreathe();
            scanActive = false;
            scanning = false;
            scanCount = 0;
        } else {
            if (scanActive) {
                bleHandler.sendEmptyMessageDelayed(messageWhatScan, scanRetryDelay);
            }
        }
    }

    private int bluetoothEnableAttempts;

    /****************************************************************
     * 请求蓝牙使能
     ****************************************************************/

    final void requestBluetoothEnable() {
        // Each attempt posts a refresh at once and a check five seconds later, then counts the
        // attempt.
        enablingBluetooth = false;
        if (bluetoothEnableAttempts < maxBluetoothEnableAttempts) {
            bleHandler.post(new ScaleRefreshRunnable(this));
            bleHandler.postDelayed(new BluetoothCheckRunnable(this), 5000);
            bluetoothEnableAttempts++;

            clickTipText.setText(R.string.conn_open_bluetooth);
        } else if (bluetoothEnableAttempts == maxBluetoothEnableAttempts) {
            stopScanning();
            Toast.makeText(mContext, R.string.conn_need_open_bluetooth,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike stopScanning, this leaves the connector and scanCount untouched and only returns the
     * screen to its idle state.
     */
    final void onBluetoothUnsupported() {
        Toast.makeText(mContext, R.string.bluetooth_not_support, Toast.LENGTH_SHORT)
                .show();
        scanActive = false;
        scanning = false;
        openLightBreathe();
        clickTipText.setText(R.string.main_click_tip);
    }

    /**
     * Idle state: the pending scan runnable is dropped, rotation is reset to 0 so the next
     * openLightScan starts spinning from 0 degrees, and the breathing fade runs.
     */
    final void openLightBreathe() {
        bleHandler.removeCallbacks(scanRunnable);

        animImage.clearAnimation();
        rotateAnim.cancel();

        animImage.setRotation(0);
        animImage.setVisibility(View.VISIBLE);
        animImage.setImageResource(R.drawable.main_btn_fade);

        // 发光动画
        animImage.startAnimation(bgLightAnimAlpha);

        LogUtil.info(tag, "openLightBln");
    }

    /**
     * Rotation is not reset here, so the spin continues from the current angle: -36000 degrees, a
     * hundred turns, over 235 s, about 153 degrees a second. The new animator replaces the field
     * so later cancel calls stop the one that is running.
     */
    final void openLightScan() {
        animImage.clearAnimation();
        rotateAnim.cancel();

        animImage.setVisibility(View.VISIBLE);
        animImage.setImageResource(R.drawable.main_btn_light);

        // rotate anim
        rotateAnim = ObjectAnimator
                .ofFloat(animImage, "rotation", animImage.getRotation() - 36000)
                .setDuration(235000);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.start();

        LogUtil.info(tag, "openLightScan");
    }

    /**
     * Used on pause: same teardown as openLightBreathe, but the image is hidden instead of fading.
     */
    private void closeLightAnimation() {
        bleHandler.removeCallbacks(scanRunnable);

        animImage.clearAnimation();
        rotateAnim.cancel();

        animImage.setRotation(0);
        animImage.setVisibility(View.GONE);

        LogUtil.info(tag, "closeLightAnimation");
    }

    /**
     * Both receivers registered here are unregistered in onDestroy, so registration and removal
     * stay paired with the view's creation and the fragment's destruction.
     */
    private void registerReceivers() {
        // register bluetooth state changed receiver
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(bluetoothStateReceiver, filter);

        receiver = new UserChangedReceiver(this);

        final IntentFilter userFilter = new IntentFilter("com.belrevex.ACTION_DEFAULTUSER_CHANGED");
        mContext.registerReceiver(receiver, userFilter);
    }

    /**
     * Starts a session: it clears the one-reading guard, the vibrated flag and the Bluetooth
     * attempt counter.
     */
    private void startScanning() {
        scanActive = true;
        dataReceived = false;
        vibrated = false;
        bluetoothEnableAttempts = 0;

        LogUtil.info(tag, "ScaleY:-> " + animationFlagView.getScaleY());
        // When the flag view is not at full scale (results are collapsed), the first step is a
        // progress message to expand it to 1f; otherwise the scan cycle starts at once with a
        // fresh start time.
        if (animationFlagView.getScaleY() != 1f) {
            Message message = new Message();
            message.obj = 1f;
            message.what = messageWhatProgress;
            bleHandler.sendMessage(message);
        } else {
            scanStartTime = 0;
            bleHandler.sendEmptyMessage(messageWhatScan);
        }
    }

    /**
     * Full stop: the scan is halted, the connector reset and scanCount set to zero, unlike
     * resetScanState.
     */
    final void stopScanning() {
        scanActive = false;
        scanning = false;

        bleConnector.stopScan();
        bleConnector.reset();

        // 改变状态
        clickTipText.setText(R.string.main_click_tip);
        openLightBreathe();
        scanCount = 0;
    }

    /**
     * Used after a reading arrives; it resets the connector and UI but does not call stopScan or
     * zero scanCount.
     */
    private void resetScanState() {
        bleConnector.reset();
        scanActive = false;
        scanning = false;

        // 改变状态
        clickTipText.setText(R.string.main_click_tip);
        openLightBreathe();
    }

    /**
     * The collapse target, for example 0.25, is sent 350 ms later, while the list is refreshed
     * right away.
     */
    private void startCollapse() {
        if (!measured) {
            cacheMeasuredSizes();
        }

        Message message = new Message();
        message.what = messageWhatProgress;
        message.obj = titleHeight * 1f / btnHeight;
        bleHandler.sendMessageDelayed(message, 350);

        refreshBodyData();
    }

    /****************************************************************
     * 载入体形描述
     ****************************************************************/
    private List<BodyDesc> loadBodyDescs(BodyInfo info) {
        List<BodyDesc> descs = null;

        // No descriptions exist for an empty reading, so null is returned without querying.
        if (null == info || 0 == info.getTime()) {
            return descs;
        }
        String lang = LanguageUtils.isEnglish() ? "en" : "zh";

        descs = bodyDescMediator.getBodyDesc(info.getUserId(),
                info.getTime(), lang);

        // With nothing stored, a background task is started to build descriptions, and the current
        // null or empty list is returned meanwhile.
        if (null == descs || 0 == descs.size()) {
            new ParseBodyDescTask(this, info, descs).execute();
        }

        return descs;
    }

    int moreDataHeight;
    /**
     * The update listener receives the collapsed ratio and the end listener the target, so both
     * can tell a collapse from an expand.
     */
    void animateScale(float endScaleY) {
        final float scale = titleHeight * 1f / btnHeight;
        scaleAnimator = ObjectAnimator
                .ofFloat(animationFlagView, "scaleY", endScaleY)
                .setDuration(350);

        scaleAnimator.addUpdateListener(new LayoutSlideListener(this, scale));
        scaleAnimator.addListener(new ResultAnimListener(this, endScaleY));
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.start();
    }

    /**
     * Two nulls match, and a null or a size difference does not. Each name in descs1 is compared
     * only with the first same-named entry in descs2; a name found nowhere in descs2 does not fail
     * the match, so [A:x, B:y] against [A:x, C:z] returns true.
     */
    boolean isSameDescs(List<BodyDesc> descs1, List<BodyDesc> descs2) {
        if (descs1 == null && descs2 == null)
            return true;

        if (null == descs1 || null == descs2 || descs1.size() != descs2.size()) {
            return false;
        }

        for (BodyDesc desc1 : descs1) {
            for (BodyDesc desc2 : descs2) {
                if (desc1.getName().equals(desc2.getName())) {
                    if (!desc1.getDesc().equals(desc2.getDesc())) {
                        return false;
                    }

                    break;
                }
            }
        }

        return true;
    }

    /**
     * All six values must be positive; weight is not checked here because it separately decides
     * whether a reading is saved. A reading with bmi 22 but bone 0 is incomplete.
     */
    private boolean isBodyInfoComplete(BodyInfo info) {
        return info.getBmi() > 0 && info.getBoneContent() > 0
                && info.getCalorie() > 0 && info.getFatContent() > 0
                && info.getMuscleContent() > 0
                && info.getWaterContent() > 0;
    }

    private List<AnalysisBodyResult> analysisResults;

    /****************************************************************
     * 刷新数据
     ****************************************************************/
    public void refreshBodyData() {
        analysisResults = null;

        // An empty cached reading (time 0), such as the placeholder from onCreateView, is replaced
        // by the user's last stored one; on failure the error is printed and the placeholder
        // stays.
        if ((bodyInfo == null || 0 == bodyInfo.getTime()) && null != user) {
            try {
                bodyInfo = bodyInfoMediator.getLastBodyInfo(userId);
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }

        if (null != user && null != bodyInfo) {
            analysisResults = bodyInfoMediator
                    .analysisBodyInfo(user, bodyInfo);

            listView.timeText.setText(String.format(getString(R.string.measure_time),
                    DateUtils.formatDateTime(bodyInfo.getTime())));
            LogUtil.info(tag, bodyInfo.toString());
        }

        // 首页展示的的数据
        if (null != homeShow) {
            homeShow.clear();
        } else {
            homeShow = new ArrayList<OrderBodyInfo>();
        }
        // The list built above is replaced by the mediator's result, which must not be null
        // because its size is read next.
        homeShow = orderBodyInfoMediator
                .getHomeShowBodyInfo(userId);

        // With no home items, defaults are saved only when the user has no order settings at all,
        // and the home list is queried again.
        if (homeShow.size() < 1) {
            List<OrderBodyInfo> dataInfos = orderBodyInfoMediator
                    .getOrderBodyInfo(userId);
            if (null == dataInfos || dataInfos.size() < 1) {
                orderBodyInfoMediator
                        .defaultSaveOrderBodyInfo(userId);
            }
            homeShow = orderBodyInfoMediator
                    .getHomeShowBodyInfo(userId);
        }

        List<AnalysisBodyResult> results = new ArrayList<AnalysisBodyResult>();

        // With no real reading, an empty BodyInfo is analysed so the rows still exist for the
        // list.
        if (null == analysisResults) {
            analysisResults = bodyInfoMediator.analysisBodyInfo(user,
                    new BodyInfo());
        }

        // 按orderID显示
        if (homeShow.size() > 0) {
            // Renames the uppercase item keys to the type names that analysis results use; unknown
            // keys are left as they are. The OrderBodyInfo objects themselves are changed.
            for (OrderBodyInfo info : homeShow) {
                switch (info.getBodyItem()) {
                    case "WEIGHT":
                        info.setBodyItem("weight");
                        break;

                    case "FAT":
                        info.setBodyItem("fatContent");
                        break;

                    case "WATER":
                        info.setBodyItem("waterContent");
                        break;

                    case "VISCERALFAT":
                        info.setBodyItem("visceralFatContent");
                        break;

                    case "MUSCLE":
                        info.setBodyItem("muscleContent");
                        break;

                    case "BONE":
                        info.setBodyItem("boneContent");
                        break;

                    case "CALORIE":
                        info.setBodyItem("calorie");
                        break;

                    case "BMI":
                        info.setBodyItem("bmi");
                        break;

                    default:
                        break;
                }
            }

            // Result order follows the home list: for [WEIGHT, BMI] the weight row comes first,
            // then bmi. Only the first matching result per item is taken, and items with no match
            // are dropped.
            for (OrderBodyInfo homeItem : homeShow) {
                for (AnalysisBodyResult bodyResult : analysisResults) {
                    if (homeItem.getBodyItem().equals(bodyResult.getType())) {
                        results.add(bodyResult);
                        break;
                    }
                }
            }
        }

        if (null != adapter) {
            adapter.setData(results, loadBodyDescs(bodyInfo));
        }
    }

    // 年龄提示抖动
    public void shakeAgeTip() {
        // fillAfter keeps the tip at the shake's final frame instead of snapping back.
        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.calendar_shake);
        shake.reset();
        shake.setFillAfter(true);
        ageTipText.startAnimation(shake);
    }

    /**
     * Retries the measure command after 2.5 s, and only for the two known scale names with
     * services already discovered.
     */
    public void scheduleMeasureRetry() {
        if (bleConnector.deviceName.equalsIgnoreCase("VScale")) {
            if (bleConnector.isServicesDiscovered()) {
                scheduleDelayedMeasure(2500);
            }
        } else if (bleConnector.deviceName.equalsIgnoreCase("Electronic Scale")) {
            if (bleConnector.isServicesDiscovered()) {
                scheduleDelayedMeasure(2500);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The context comes from the container, so the fragment must be added with a parent view.
        mContext = container.getContext();

        rootView = inflater.inflate(R.layout.fragment_main, null);

        // Receivers are registered before the mediators and connector exist, so a broadcast
        // handled by them must not assume those fields are set.
        registerReceivers();

        userMediator = (UserMediator) MediatorManager.getInstance(mContext)
                .getMediator("UserMediator");

        bodyInfoMediator = (BodyInfoMediator) MediatorManager.getInstance(mContext)
                .getMediator("BodyInfoMediator");

        specialMediator = (SpecialModeInfoMediator) MediatorManager.getInstance(mContext)
                .getMediator("SpecialModeInfoMediator");

        bodyDescMediator = (BodyDescMediator) MediatorManager.getInstance(mContext)
                .getMediator("BodyDescMediator");

        orderBodyInfoMediator = (OrderBodyInfoMediator) MediatorManager.getInstance(mContext)
                .getMediator("OrderBIMediator");

        settingMediator = (SettingMediator) MediatorManager.getInstance(mContext)
                .getMediator("SettingMediator");

        syncMediator = (SyncMediator) MediatorManager.getInstance(mContext)
                .getMediator("SyncMediator");

        user = userMediator.getCurrentUser();

        // A placeholder reading with this user id and time 0 makes refreshBodyData load the last
        // stored reading on first use.
        if (null != user) {
            userId = user.getUserId();

            bodyInfo = new BodyInfo();
            bodyInfo.setUserId(userId);
        }

        // The host activity must implement LeftScrollListener, or this cast throws
        // ClassCastException.
        leftScrollListener = (LeftScrollListener) getActivity();

        // The adapter is created before initViews, which reads it in setAdapter; clearing on
        // update makes each setData replace the rows.
        adapter = new BodyResultAdapter(mContext, listView);
        adapter.setClearOnUpdate(true);

        // The connector and handler must exist before initViews, because the button's handler
        // reaches them through startScanning.
        initBle();

        initViews();

        updateNickname();

        return rootView;
    }

    /**
     * Removing first means only the latest request survives: two calls 500 ms and 2500 ms out
     * leave a single command at 2500 ms.
     */
    public void scheduleDelayedMeasure(long delayMillis) {
        bleHandler.removeCallbacks(measureRunnable);
        bleHandler.postDelayed(measureRunnable, delayMillis);
    }

    long scanStartTime;
    int scanDeviceTotal;
    private long lastConnectClickTime;

    private long discoveredTime;
    private boolean dataReceived;

    /****************************************************************
     * 处理秤上传的数据
     ****************************************************************/
    public void onBleData(byte[] value) {
        // Frames arriving with no current user are dropped, since parsing needs the user's height.
        if (null == value) {
            return;
        }

        if (null == user) {
            return;
        }

        LogUtil.debug(tag, "onBleDataAvailable 接收到数据: "
                + BleCommandBuilder.toHexString(value));

        if (bleConnector.deviceName.equalsIgnoreCase("VScale")) {
            // Only the high four bits of the first byte are checked, so 0x0A passes as 0x00 and
            // 0x1A, giving 0x10, is ignored. Zeros in bytes 2 and 3 trigger another measure
            // command 500 ms later instead of parsing.
            int preamble = value[0] & 0xF0;

            if (preamble == 0) {
                // 无阻抗的数据
                if (value[2] == 0 && value[3] == 0) {
                    scheduleDelayedMeasure(500);
                } else {
                    LogUtil.debug(tag, "onBleDataAvailable 接收到详细数据");
                    // dataReceived allows one saved reading per session; startScanning clears it.
                    if (dataReceived)
                        return;

                    bodyInfo = BleCommandBuilder.parseBodyInfo(value, bodyInfo, user.getHeight());

                    LogUtil.error("bodyInfo", "bodyInfo: " + bodyInfo.toString());

                    resetScanState();

                    if (! isBodyInfoComplete(bodyInfo)) {
                        // The counter is shared and increments after the compare: counts 0 and 1
                        // show the short message, and from the third incomplete reading on the
                        // longer one appears.
                        if (BleCommandBuilder.invalidCount++ > 1) {
                            Toast.makeText(mContext,
                                    R.string.bluetooth_data_invalid_more,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, R.string.bluetooth_data_invalid,
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    // 只有包含体重的数据才保存
                    if (bodyInfo.getWeight() > 0) {
                        // The reading is stamped with the current time, the user and the device
                        // identity stored when the connection completed.
                        bodyInfo.setTime(System.currentTimeMillis());
                        bodyInfo.setUserId(userId);
                        bodyInfo.setDeviceIdentifier(settingMediator.getDeviceIdentifier());
                        bodyInfo.setDeviceName(settingMediator.getDeviceName());
                        // dataReceived is set only after a successful save, so a failed save lets
                        // a later frame try again. A failed save shows its error and skips the
                        // collapse below, which shows the results.
                        try {
                            bodyInfoMediator.saveBodyInfo(bodyInfo);
                            dataReceived = true;
                            syncMediator.startSync(false, mContext);
                        } catch (ApiException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }

                        startCollapse();
                    }
                }
            }
        } else if (bleConnector.deviceName.equalsIgnoreCase("Electronic Scale")) {
            // The first byte is masked to 0 to 255, so a received 0xFD, -3 as a Java byte,
            // compares equal to 0xfd. The three checks are independent ifs.
            int header = value[0] & 0xFF;

            if (header == 0xfd && (value[1] & 0xFF) == 0x31) {
                // This second-byte value only reschedules the measure command 500 ms later.
                scheduleDelayedMeasure(500);
            }

            if (header == 0xfd && (value[1] & 0xFF) == 0x33) {
                // This second-byte value ends the session with the invalid-data message and no
                // parsing.
                Toast.makeText(mContext, R.string.bluetooth_data_invalid, Toast.LENGTH_LONG).show();
                resetScanState();
            }

            if (header == 0xcf) {
                LogUtil.debug(tag, "onBleDataAvailable 接收到详细数据");
                // As for the other model, only the first complete frame of a session is parsed and
                // saved.
                if (dataReceived)
                    return;

                bodyInfo = BleCommandBuilder.parseBodyInfo(value, bodyInfo, user.getHeight());

                LogUtil.error("bodyInfo", "bodyInfo: " + bodyInfo.toString());

                resetScanState();

                if (! isBodyInfoComplete(bodyInfo)) {
                    if (BleCommandBuilder.invalidCount++ > 1) {
                        Toast.makeText(mContext,
                                R.string.bluetooth_data_invalid_more,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, R.string.bluetooth_data_invalid,
                                Toast.LENGTH_LONG).show();
                    }
                }

                // 只有包含体重的数据才保存
                if (bodyInfo.getWeight() > 0) {
                    bodyInfo.setTime(System.currentTimeMillis());
                    bodyInfo.setUserId(userId);
                    bodyInfo.setDeviceIdentifier(settingMediator.getDeviceIdentifier());
                    bodyInfo.setDeviceName(settingMediator.getDeviceName());
                    // Same save rule as above: dataReceived is set only after a successful save,
                    // and a failure returns before the collapse.
                    try {
                        bodyInfoMediator.saveBodyInfo(bodyInfo);
                        dataReceived = true;
                        syncMediator.startSync(false, mContext);
                    } catch (ApiException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }

                    startCollapse();
                }
            }
        }
    }

    /****************************************************************
     * 生命周期方法
     ****************************************************************/
    @Override
    public void onResume() {
        // Resetting the click time makes the first tap after each resume report time since
        // entering the screen.
        timeEnterMain = System.currentTimeMillis();
        lastConnectClickTime = 0;

        super.onResume();

        g.a(tag);
        openLightBreathe();

        // Same age range as startScan, but here the tip is only shown, without the shake.
        if (null != user) {
            int age = DateUtils.getAge(user.getBirthday());
            if (age < 11 || age > 99) {
                ageTipText.setVisibility(View.VISIBLE);

            } else {
                ageTipText.clearAnimation();
                ageTipText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing ends any session and hides the spinner, so a return starts again from onResume's
        // idle animation.
        stopScanning();
        closeLightAnimation();
        g.b(tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The connector is reset before being closed; both receivers registered in onCreateView
        // are removed here.
        bleConnector.reset();
        bleConnector.close();

        mContext.unregisterReceiver(bluetoothStateReceiver);

        if (null != receiver) {
            mContext.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_menu:
                if (null != leftScrollListener) {
                    leftScrollListener.toggleLeftMenu();
                }
                break;

            case R.id.main_layout_more_data:
                // A default user id of 0 means no user is chosen, so a login prompt is shown
                // instead of opening the activity.
                if (userMediator.getDefaultUserId() != 0) {
                    Intent intent = new Intent(mContext, MoreScaleDataActivity.class);
                    mContext.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.usermanage_login), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.main_img_btn:
                // 第一次点击
                if (0L == lastConnectClickTime) {
                    lastConnectClickTime = System.currentTimeMillis();
                    int duration = (int) (lastConnectClickTime - timeEnterMain);

                    // 统计第一次点击上秤按钮的时间
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "button_connect_first");
                    map.put("scanDeviceTotal", "" + scanDeviceTotal);
                    g.a(mContext, "scale_button_connect_first",
                            map, duration);
                    LogUtil.info(tag, "从进入主界面到第一次点击上秤按钮时间 :-> " + duration);
                } else {
                    // 两次点击计时
                    long clickTime = System.currentTimeMillis();
                    // The interval is cast to int, and the current tap becomes the reference for
                    // the next.
                    int duration = (int) (clickTime - lastConnectClickTime);
                    lastConnectClickTime = clickTime;

                    // 统计两次点击上秤按钮时间间隔
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "button_connect_interval");
                    map.put("scanDeviceTotal", "" + scanDeviceTotal);
                    g.a(mContext, "scale_button_connect_interval",
                            map, duration);

                    LogUtil.info(tag, "两次点击上秤按钮时间间隔 :-> " + duration);
                }

                // The same button toggles the session according to the scanning flag.
                if (scanning) {
                    LogUtil.info(tag, "stopScan");
                    stopScanning();
                } else {
                    LogUtil.info(tag, "startScan");
                    startScanning();
                }

                break;

            case R.id.layouty_tip_measure:
                measureTipLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /****************************************************************
     * 更新昵称
     ****************************************************************/
    public void updateNickname() {
        // A null or empty nickname falls back to the default title; with no user, the prompt to
        // pick a sub-user is shown.
        if (null != user) {
            String nickName = user.getNickname();

            if (null == nickName || nickName.equals("")) {
                nickNameText.setText(getString(R.string.main_title));
            } else {
                nickNameText.setText(nickName);
            }
        } else {
            nickNameText.setText(getString(R.string.please_select_subuser));
        }
    }
}
