/*
 * Lets the user pick a daily reminder time on hour and minute wheels and switch the reminder on or
 * off. The chosen time is kept in SharedPrefs under callTime for the current user id, with -1
 * meaning none; the label and wheels are filled from it on create. Saving builds a timestamp for
 * the picked hour and minute on today's date in GMT+8, stores it, and has SettingMediator cancel
 * the old alarm and schedule the new one.
 */
package com.belrevex.scale.module.settingmain;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.R;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.date.DateUtils;
import com.belrevex.scale.date.LanguageUtils;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.SettingMediator;
import com.belrevex.scale.module.component.SwitchButton;
import com.belrevex.scale.module.component.wheel.WheelView;
import com.belrevex.scale.module.component.wheel.adapter.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 定时提醒界面
 */
public class TimeCallActivity extends Activity {
    private static final String TAG = TimeCallActivity.class.getSimpleName();
    private int selectedHour, selectedMinute;
    private long callTime;
    private RelativeLayout timeCallLayout, pickerLayout;
    private ImageView arrowIcon;
    private SwitchButton callSwitch;
    private TextView timeValueText, labelText;
    private WheelView hourWheel, minuteWheel;
    private String hourValues[];
    private String minuteValues[];
    SettingMediator settingMediator;
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_time_call);
        settingMediator = (SettingMediator) MediatorManager
                .getInstance(activity).getMediator("SettingMediator");
        loadTimeValues(); //初始化时间
        initViews();//初始化
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.g.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.g.b(this);
    }

    /**
     * 初始化时间
     */
    private void loadTimeValues() {
        // The wheel indexes equal the values (0 to 23 and 0 to 59), so the stored hour and minute
        // serve directly as wheel positions.
        hourValues = new String[24];
        for (int i = 0; i < 24; i++) {
            hourValues[i] = String.valueOf(i);
        }
        minuteValues = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteValues[i] = String.valueOf(i);
        }
        callTime = SharedPrefs.getLong(MainApplication.getInstance().userId, "callTime", -1);
        // Hour and minute are taken as the first two ':'-separated fields of formatTime; with no
        // stored time (-1), the current time is used instead.
        String timeStr[] = DateUtils.formatTime(new Date(callTime)).split(":");
        if (callTime == -1) {
            timeStr = DateUtils.formatTime(new Date()).split(":");
        }
        selectedHour = Integer.valueOf(timeStr[0]);
        selectedMinute = Integer.valueOf(timeStr[1]);
    }

    private void finishActivity() {
        finish();
    }

    /**
     * 初始化界面事项
     */
    public void initViews() {
        pickerLayout = (RelativeLayout) findViewById(R.id.setTime);
        timeCallLayout = (RelativeLayout) findViewById(R.id.time_call_layout);
        arrowIcon = (ImageView) findViewById(R.id.time_call);
        labelText = (TextView) findViewById(R.id.time_call_tv1);
        timeValueText = (TextView) findViewById(R.id.time_call_tv);
        refreshCallTimeText();
        hourWheel = (WheelView) findViewById(R.id.wheel_hour);
        hourWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, hourValues));
        hourWheel.setCurrentItem(selectedHour);
        minuteWheel = (WheelView) findViewById(R.id.wheel_minute);
        minuteWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, minuteValues));
        minuteWheel.setCurrentItem(selectedMinute);
        callSwitch = (SwitchButton) findViewById(R.id.switch_call);
        //定时提醒
        callSwitch.setChecked(settingMediator.isTimeCall(MainApplication.getInstance().userId));
        // The stored switch state decides whether the time row starts enabled or greyed out.
        if (callSwitch.isChecked()) {
            enableCallTimeViews();
        } else {
            disableCallTimeViews();
        }

        callSwitch.setOnChangeListener(new TimeCallSwitchListener(this));
    }


    public void disableCallTimeViews() {
        // Makes the time row unclickable and greys its label, value and arrow.
        timeCallLayout.setClickable(false);
        labelText.setTextColor(getResources().getColor(R.color.gray_e6eaea));
        timeValueText.setTextColor(getResources().getColor(R.color.gray_e6eaea));
        arrowIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_gray_tm));
    }

    public void enableCallTimeViews() {
        timeCallLayout.setClickable(true);
        labelText.setTextColor(getResources().getColor(R.color.gray_687476));
        timeValueText.setTextColor(getResources().getColor(R.color.gray_928e8e));
        arrowIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_gray));
    }

    /**
     * 刷新定时提醒时间TextView
     */
    public void refreshCallTimeText() {
        long time = SharedPrefs.getLong(MainApplication.getInstance().userId, "callTime", -1);
        // In English the value text stays hidden only when no time is stored; a stored time makes
        // it visible again below.
        if (LanguageUtils.isEnglish()) {
            timeValueText.setVisibility(View.GONE);
        }
        if (time == -1) {
            timeValueText.setText(getResources().getString(R.string.select_call_time));
        } else {
            timeValueText.setVisibility(View.VISIBLE);
            String[] timeStr = DateUtils.formatTime(new Date(time)).split(":");
            timeValueText.setText(getResources().getString(R.string.time_everyday) + timeStr[0] + ":" + timeStr[1]);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the complete button: the activity just finishes.
        finishActivity();
    }

    public void onClickCancel(View view) {
        // Hides the picker without saving; the wheels keep their positions.
        pickerLayout.setVisibility(View.INVISIBLE);
    }

    public void onClickComplete(View view) {
        finishActivity();
    }

    public void onClickSave(View view) {
        int hour = hourWheel.getCurrentItem();
        int minute = minuteWheel.getCurrentItem();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        //按东八区计算提醒时间
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        // The zone is set before the fields, so the hour and minute are read as GMT+8 on today's
        // GMT+8 date; for example, 07:30 becomes 23:30 UTC of the previous day.
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are cleared so the stored time lands exactly on the chosen
        // minute.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long time = cal.getTimeInMillis();
        SharedPrefs.put(MainApplication.getInstance().userId, "callTime", time);

        // The old alarm for this user id is cancelled before the new time is scheduled.
        settingMediator.cancelAlarm(MainApplication.getInstance().userId);
        settingMediator.scheduleAlarm(MainApplication.getInstance().userId, time);

        pickerLayout.setVisibility(View.INVISIBLE);
        // Re-reads the stored value, so the label shows the time just saved.
        refreshCallTimeText();
    }

    public void onClickSetCallTime(View view) {
        pickerLayout.setVisibility(View.VISIBLE);
    }
}
