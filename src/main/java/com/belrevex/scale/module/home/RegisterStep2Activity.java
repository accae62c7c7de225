/*
 * Shows the second registration screen: it displays a masked copy of the phone number held by
 * UserMediator, runs a resend countdown and checks the typed SMS code through the mediator.
 * countdownSeconds is set to 60 before each countdown starts, and each countdown is a
 * RegisterStep2CountdownTask scheduled on a new Timer that receives this activity and that Timer.
 * With a correct code, the screen starts RegisterStep2BindTask when the flow came from
 * RegisterUnbindReminderActivity, or otherwise opens RegisterStep3Activity and finishes. Resend
 * runs RegisterStep2SendCodeRunnable on a new thread and restarts the countdown.
 */
package com.belrevex.scale.module.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.g;
import com.belrevex.scale.R;
import com.belrevex.scale.core.dialog.DialogAnimation;
import com.belrevex.scale.core.dialog.DialogBuilder;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.UserMediator;

import java.util.Timer;

public class RegisterStep2Activity extends Activity {

    private static final String TAG = RegisterStep2Activity.class.getSimpleName();
    Activity activity = this;
    private EditText codeInput;
    private TextView phoneTips;
    private String from;// 来源

    UserMediator userMediator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras, because getExtras() returns null otherwise;
        // "from" itself may still be absent, and then it stays null.
        from = getIntent().getExtras().getString("from");
        setContentView(R.layout.activity_register_step2);

        userMediator = (UserMediator) MediatorManager.getInstance(activity).getMediator(
                "UserMediator");

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            showExitDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void showExitDialog() {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setAnimation(DialogAnimation.Shake);
        builder.setTitle(R.string.common_warm_tip);
        builder.setMessage(R.string.register_tip_exit);
        builder.setLeftButton(R.string.common_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setRightButton(R.string.common_cancel, null);
        builder.show();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    TextView countdownTips;
    TextView resendView;

    public void initViews() {
        codeInput = (EditText) findViewById(R.id.sms_code);
        phoneTips = (TextView) findViewById(R.id.phone_tips);
        countdownTips = (TextView) findViewById(R.id.countdown_tips);
        resendView = (TextView) findViewById(R.id.resend);
        resendView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        String tel = userMediator.getTelephone();
        // Keeps the first three and last three characters, e.g. 13812345678 becomes 138****678; a
        // number shorter than three characters makes substring throw.
        tel = tel.substring(0, 3) + "****" + tel.substring(tel.length() - 3);
        phoneTips.setText(String.format(getString(R.string.register_phone_tips), tel));

        startCountdown();
    }

    /**
     * Seconds left on the resend countdown, reset to 60 on each resend before a new countdown is
     * scheduled.
     */
    int countdownSeconds = 60;

    private void startCountdown() {
        // Each call creates a fresh Timer that the activity keeps no reference to; delay 0 and
        // period 1000 ms mean the first tick runs at once and the rest run every second on the
        // Timer's thread.
        Timer timer = new Timer();
        timer.schedule(new RegisterStep2CountdownTask(this, timer), 0, 1000);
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

    public void onClickResend(View v) {
        // The send runs off the UI thread, and the countdown restarts right away without waiting
        // for the send to finish.
        new Thread(new RegisterStep2SendCodeRunnable(this)).start();
        countdownSeconds = 60;
        startCountdown();
    }

    public void onClickRegister(View v) {
        String code = codeInput.getText().toString();
        if (userMediator.checkRegistCode(code)) {
            // Calling equals on the constant is null-safe, so a missing "from" simply takes the
            // step 3 path.
            if (RegisterUnbindReminderActivity.TAG.equals(from)) {
                new RegisterStep2BindTask(this).execute();
            } else {
                startActivity(new Intent(this, RegisterStep3Activity.class));
                // Finishing here keeps this screen off the back stack, so back from step 3 does
                // not return to code entry.
                finish();
            }

        } else {
            Toast.makeText(activity, R.string.register_code_error, Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickComplete(View v) {
        finish();
    }
}
