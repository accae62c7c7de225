/*
 * Shows the password recovery screen, which has a phone tab and an email tab toggled by
 * onClickLeftTab and onClickRightTab through isPhoneMode. In phone mode, "get code" checks the
 * number, starts a 60-second countdown on a Timer kept in a field so onDestroy can cancel it, and
 * runs RetrieveUserCheckTask. Submit then compares the typed code with verifyCode, which this
 * class never assigns; while it is null, every code is rejected. In email mode, submit checks the
 * address and runs RetrieveEmailTask. The mode taken from the launching intent's flags decides
 * where goBack returns and is forwarded to RetrieveNewPasswordActivity.
 */
package com.belrevex.scale.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.g;
import com.belrevex.scale.R;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.core.WebviewActivity;
import com.belrevex.scale.date.StringUtil;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.module.usermanager.UserAddActivity;

import java.util.Timer;

public class RetrieveActivity extends Activity {

    private static final String TAG = RetrieveActivity.class.getSimpleName();
    // returnTo
    int mode;
    // tabLayout
    LinearLayout tabLayout;
    TextView telephoneTab;
    TextView emailTab;
    // telephone mode
    EditText telephoneInput;
    EditText codeInput;
    Button getCodeButton;
    /**
     * Expected SMS code, compared by isCodeValid; this class reads it but never writes it.
     */
    String verifyCode;
    // email mode
    EditText emailInput;
    RelativeLayout telephoneLayout;
    // mode
    boolean isPhoneMode = true;
    // Data
    UserMediator userMediator;
    Activity activity = this;

    // ------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve);

        Intent intent = getIntent();
        // getFlags returns the whole flag set, so the starter must pass exactly 0 or 1; any added
        // launch flag matches neither case in goBack.
        mode = intent.getFlags();

        userMediator = (UserMediator) MediatorManager.getInstance(activity).getMediator(
                "UserMediator");

        initViews();
    }

    public void initViews() {
        tabLayout = (LinearLayout) findViewById(R.id.retrieve_tab_layout);
        telephoneTab = (TextView) findViewById(R.id.retrieve_tab_telephone);
        emailTab = (TextView) findViewById(R.id.retrieve_tab_email);
        telephoneInput = (EditText) findViewById(R.id.retrieve_telephone);
        codeInput = (EditText) findViewById(R.id.retrieve_code);
        getCodeButton = (Button) findViewById(R.id.retrieve_get_code);
        emailInput = (EditText) findViewById(R.id.retrieve_email);
        telephoneLayout = (RelativeLayout) findViewById(R.id.rl_telephone);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        g.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        g.b(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown would otherwise keep ticking on this finished screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    // ------------------------------------------------------------------------------

    /**
     * 检查验证码
     * 
     * @param code
     *            验证码
     * @return true:有效 false:无效
     */
    private boolean isCodeValid(String code) {
        // The null check keeps a missing code from throwing, and equals is an exact,
        // case-sensitive match, so "1234 " with a trailing space fails.
        if (verifyCode != null) {
            return verifyCode.equals(code);
        } else {
            return false;
        }
    }

    /**
     * 返回操作
     */
    private void goBack() {
        // With no default branch, an unknown mode starts nothing and only finishes, which reveals
        // whatever activity lies underneath.
        switch (mode) {
        case 0:// 登录页
            startActivity(new Intent(this, LoginActivity.class));
            break;

        case 1:// 添加用户页
            startActivity(new Intent(this, UserAddActivity.class));
        }
        finish();
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Resetting before scheduling makes a repeat tap start again from 60; the field then
        // refers to the newest Timer, which is the one onDestroy cancels.
        countdownSeconds = 60;
        timer = new Timer();
        // The first tick runs immediately and then repeats every 1000 ms on the Timer's own
        // thread, not the UI thread.
        timer.schedule(new RetrieveCountdownTask(this, timer), 0, 1000);
    }

    Timer timer;
    int countdownSeconds = 60;

    @Override
    public void onBackPressed() {
        goBack();
    }

    // ------------------------------------------------------------------------------
    // events

    /**
     * 返回
     * 
     * @param view
     */
    public void onClickComplete(View view) {
        goBack();
    }

    /**
     * 获取验证码
     * 
     * @param view
     */
    public void onClickGetCode(View view) {
        String tel = telephoneInput.getText().toString();
        if (StringUtil.isEmpty(tel)) {
            Toaster.show(R.string.register_check_null_tip, activity);
            return;
        }

        if (!StringUtil.isPhoneValid(tel)) {
            Toaster.show(R.string.register_tip_wrong_phone, activity);
            return;
        }

        // The countdown starts before the check task runs, so it keeps going even if the check
        // later fails.
        startCountdown();
        new RetrieveUserCheckTask(this, tel).execute();
    }

    /**
     * 手机标签页
     * 
     * @param view
     */
    public void onClickLeftTab(View view) {
        tabLayout.setBackgroundResource(R.drawable.retrieve_left);
        telephoneTab.setTextColor(getResources().getColor(R.color.white));
        emailTab.setTextColor(getResources().getColor(R.color.gray_7e808a));

        emailInput.setVisibility(View.GONE);
        codeInput.setVisibility(View.VISIBLE);
        telephoneLayout.setVisibility(View.VISIBLE);
        isPhoneMode = true;
    }

    /**
     * 邮箱标签页
     * 
     * @param view
     */
    public void onClickRightTab(View view) {
        tabLayout.setBackgroundResource(R.drawable.retrieve_right);
        telephoneTab.setTextColor(getResources().getColor(R.color.gray_7e808a));
        emailTab.setTextColor(getResources().getColor(R.color.white));

        emailInput.setVisibility(View.VISIBLE);
        codeInput.setVisibility(View.GONE);
        telephoneLayout.setVisibility(View.GONE);
        isPhoneMode = false;
    }

    /**
     * 邮箱模式:发送邮件
     * 
     * 手机模式:验证码验证
     * 
     * @param view
     */
    public void onClickSubmit(View view) {
        if (isPhoneMode) {// 手机方式提交, 检查验证码
            String code = codeInput.getText().toString();
            // Only a completely empty string gets this toast; whitespace-only input falls through
            // to the code comparison.
            if ("".equals(code)) {
                Toast.makeText(activity, R.string.retrieve_code_not_be_null, Toast.LENGTH_SHORT)
                        .show();
            } else if (isCodeValid(code)) {
                Intent intent = new Intent(activity, RetrieveNewPasswordActivity.class);
                // Forwarding mode lets the new-password screen's goBack return to the same place
                // as this one.
                intent.setFlags(mode);
                startActivity(intent);
                // Finishing removes this screen, so backing out of the next step follows mode
                // rather than returning here.
                finish();
            } else {
                Toast.makeText(activity, R.string.retrieve_code_fail, Toast.LENGTH_SHORT).show();
            }
        } else {// 邮箱方式提交, 以邮箱找回
            String email = emailInput.getText().toString();
            if ("".equals(email)) {
                Toast.makeText(activity, R.string.retrieve_email_not_be_null, Toast.LENGTH_SHORT)
                        .show();
            } else if (!StringUtil.isEmailValid(email)) {
                Toast.makeText(activity, R.string.register_tip_wrong_email, Toast.LENGTH_SHORT)
                        .show();
            } else {
                new RetrieveEmailTask(this, email).execute();
            }
        }
    }

    /**
     * 点击使用条款
     * 
     * @param view
     */
    public void onClickClause(View view) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        // As in registration, the flags value selects the page: 0 here, and 1 for privacy below.
        intent.setFlags(0);
        startActivity(intent);
    }

    /**
     * 点击隐私政策
     * 
     * @param view
     */
    public void onClickPrivacy(View view) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.setFlags(1);
        startActivity(intent);
    }
}
