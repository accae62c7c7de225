/*
 * Phone-number registration screen. The agreement box must be ticked and the phone number must be
 * valid before SendCodeTask requests a code. A code that the user mediator accepts unlocks the
 * password field and the register button, and a password of 8 to 12 characters starts
 * RegisterTask. The clause and privacy links open WebviewActivity, and the email link switches to
 * RegisterEmailActivity and passes on the FROM extra. Leaving the screen always asks for
 * confirmation in a dialog.
 */
package com.belrevex.scale.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.scale.R;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.core.WebviewActivity;
import com.belrevex.scale.core.dialog.DialogAnimation;
import com.belrevex.scale.core.dialog.DialogBuilder;
import com.belrevex.scale.date.StringUtil;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.UserMediator;

import java.util.Timer;
import java.util.TimerTask;


public class RegisterActivity extends Activity implements View.OnClickListener {
    
    /**
     * Seconds for the code countdown; set to 60 on every get-code click that passes the agreement
     * check, even when the phone number then fails validation.
     */
    int countdownSeconds;
    
    UserMediator userMediator;
    
    private EditText accountInput;
    private EditText passwordInput;
    EditText codeInput;
    
    private TextView passwordHint;
    TextView codeHint;
    TextView phoneTips;
    
    Button getCodeButton;
    Button confirmCodeButton;
    private Button registerButton;
    
    /**
     * The same object as this, passed to intents, toasts, dialogs and the mediator lookup.
     */
    Context context = this;
    
    final void startCountdown() {
        final Timer timer = new Timer();
        TimerTask countdown = new CountdownTimerTask(this, timer);
        // No delay and a 1000 ms period, so CountdownTimerTask first runs at once and then once a
        // second on the Timer's own background thread; each call makes a new Timer.
        timer.schedule(countdown, 0, 1000);
    }
    
    public void initViews() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.register_by_phone));
        
        ((TextView) findViewById(R.id.clause)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView) findViewById(R.id.clause)).setOnClickListener(this);
        ((TextView) findViewById(R.id.privacy)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView) findViewById(R.id.privacy)).setOnClickListener(this);
        ((TextView) findViewById(R.id.email_register)).setOnClickListener(this);
        
        accountInput = (EditText) findViewById(R.id.register_account);
        codeInput = (EditText) findViewById(R.id.sms_code);
        passwordInput = (EditText) findViewById(R.id.password);
        codeHint = (TextView) findViewById(R.id.input_code);
        phoneTips = (TextView) findViewById(R.id.phone_tips);
        passwordHint = (TextView) findViewById(R.id.input_password);
        
        getCodeButton = (Button) findViewById(R.id.get_code);
        getCodeButton.setOnClickListener(this);
        confirmCodeButton = (Button) findViewById(R.id.confirm_code);
        confirmCodeButton.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.register);
        registerButton.setOnClickListener(this);
    }
    
    @Override
    public void onBackPressed() {
        // The back key shows the same exit confirmation as onClickBack and does not finish right
        // away.
        onClickBack(null);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.email_register:
                Intent intent = new Intent(context, RegisterEmailActivity.class);
                // Passes on the FROM extra this screen received, or -1 when it was missing.
                intent.putExtra("FROM", getIntent().getIntExtra("FROM", -1));
                startActivity(intent);
                finish();
                break;
            case R.id.get_code:
                // The agreement is checked first; without it no code is requested and
                // countdownSeconds is not reset.
                if (!((CheckBox) findViewById(R.id.checkbox)).isChecked()) {
                    Toaster.show(R.string.register_tip_not_agreed, context);
                    break;
                }
                
                countdownSeconds = 60;
                String phone = accountInput.getText().toString();
                // The empty check comes first, then the format check, each with its own toast;
                // only a number that passes both reaches SendCodeTask.
                if (StringUtil.isEmpty(phone)) {
                    Toaster.show(R.string.register_check_null_tip, context);
                    break;
                }
                if (!StringUtil.isPhoneNumber(phone)) {
                    Toaster.show(R.string.register_tip_wrong_phone, context);
                    break;
                }
                
                new SendCodeTask(this, phone).execute();
                
                break;
            case R.id.clause:
                Intent clauseIntent = new Intent(context, WebviewActivity.class);
                // The flags value is the only difference between the clause intent and the privacy
                // intent below.
                clauseIntent.setFlags(0);
                startActivity(clauseIntent);
                break;
            case R.id.privacy:
            	Intent privacyIntent = new Intent(context, WebviewActivity.class);
            	privacyIntent.setFlags(1);
            	startActivity(privacyIntent);
                break;
            case R.id.confirm_code:
                // On a matching code, the password field becomes editable and focused, and its
                // hint and the register button are enabled; otherwise a short toast reports the
                // error.
                if (userMediator.checkRegistCode(codeInput.getText().toString())) {
                    registerButton.setEnabled(true);
                    passwordInput.setEnabled(true);
                    passwordInput.setFocusable(true);
                    passwordInput.setFocusableInTouchMode(true);
                    passwordInput.requestFocus();
                    passwordInput.requestFocusFromTouch();
                    passwordHint.setEnabled(true);
                } else {
                    Toast.makeText(context, R.string.register_code_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.register:
                // The password is not trimmed; it is rejected when empty or when its length is
                // outside 8 to 12, so 7 characters fail and 12 pass.
                String password = passwordInput.getText().toString();
                if (StringUtil.isEmpty(password)) {
                    Toaster.show(R.string.register_check_null_tip, context);
                    return;
                }
                if (password.length() < 8 || password.length() > 12) {
                    Toaster.show(R.string.register_tip_wrong_password, context);
                    return;
                }
                new RegisterTask(this, password).execute();
                break;
            default:
                break;
        }
    }
    
    public void onClickBack(View view) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setAnimation(DialogAnimation.Shake);
        builder.setTitle(R.string.common_warm_tip);
        builder.setMessage(R.string.register_tip_exit);
        // The confirm button runs RegisterDialogClickListener; the cancel button gets a null
        // listener.
        builder.setLeftButton(R.string.common_confirm, new RegisterDialogClickListener(this));
        builder.setRightButton(R.string.common_cancel, null);
        builder.show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The mediator is fetched before initViews, so it is set before the confirm-code button
        // can be clicked.
        userMediator = (UserMediator) MediatorManager.getInstance(context).getMediator("UserMediator");
        initViews();
    }
}
