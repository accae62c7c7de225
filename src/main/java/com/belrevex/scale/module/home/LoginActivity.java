/*
 * Login screen that checks that the account and password are filled in, shows a progress dialog
 * and runs LoginRunnable on a new thread. It also links to password retrieval, registration, and a
 * guest account that continues to SetNickAvatarActivity. Back uses a two-press exit: the first
 * press shows a hint and posts a delayed message to LoginHandler, and the second press sends the
 * user to the home screen. The mediators are fetched in onCreate before initViews, and the click
 * handlers that use them rely on that.
 */
package com.belrevex.scale.module.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.g;
import com.belrevex.scale.R;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.SettingMediator;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.module.setting.SetNickAvatarActivity;

public class LoginActivity extends Activity {
    
    /**
     * The same object as this, used wherever a Context or Activity is passed to Toaster or to
     * intents.
     */
    Activity activity = this;
    
    /**
     * Counts back presses; onBackPressed acts only when the count becomes 1 or 2, and initViews
     * sets it back to 0.
     */
    int backPressCount;
    
    EditText accountInput;
    EditText passwordInput;
    ImageView clearButton;
    
    UserMediator userMediator;
    SettingMediator settingMediator;
    
    /**
     * Handler bound to this activity; the first back press posts a message with what 0 to it,
     * delivered 3000 ms later.
     */
    Handler handler = new LoginHandler(this);

    public void initViews() {
        backPressCount = 0;
        
        ((TextView) findViewById(R.id.forget_password)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        clearButton = (ImageView) findViewById(R.id.edit_cancel);
        accountInput = (EditText) findViewById(R.id.login_account);
        passwordInput = (EditText) findViewById(R.id.login_password);
        // Hidden, but still takes its layout space.
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new LoginClearListener(this));
        accountInput.addTextChangedListener(new LoginTextWatcher(this));
    }
    
    @Override
    public void onBackPressed() {
        // Example: the first press makes the count 1, which shows the hint and queues the delayed
        // message; a second press makes it 2, which opens the home screen and finishes. Counts
        // above 2 do nothing here.
        backPressCount++;
        if (backPressCount == 1) {
            Toaster.show(R.string.common_tip_click_again, activity);
            Message message = handler.obtainMessage();
            message.what = 0;
            handler.sendMessageDelayed(message, 3000);
        } else if (backPressCount == 2) {
            // ACTION_MAIN with CATEGORY_HOME opens the launcher, so the app goes to the background
            // before this screen finishes.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            finish();
        }
    }
    
    public void onClickForgetPassword(View view) {
        Intent intent = new Intent(this, RetrieveActivity.class);
        intent.setFlags(0);
        startActivity(intent);
        finish();
    }
    
    public void onClickLogin(View view) {
        // Both values are trimmed, so input made only of spaces counts as empty and spaces at
        // either end never reach the login.
        final String account = accountInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        
        if (account.length() == 0 || password.length() == 0) {
           Toaster.show(R.string.welcome_tip_login_null, activity);
           return;
        }
        
        // The dialog is shown before the worker thread starts, and the login then runs on that new
        // thread with the trimmed values, not on the UI thread.
        ProgressHelper.showDialog(R.string.welcome_tip_logging_in, activity);
        new Thread(new LoginRunnable(this, account, password)).start();
    }
    
    public void onClickRegister(View view) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        startActivity(intent);
        finish();
    }
    
    public void onClickVisitorLogin(View view) {
        // The guest user is created before the profile setup screen starts, and finish removes the
        // login screen so back does not return to it.
        userMediator.createGuestUser();
        Intent intent = new Intent(activity, SetNickAvatarActivity.class);
        intent.setFlags(3);
        startActivity(intent);
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Both mediators are looked up by name in the shared MediatorManager and cast; they must
        // be set before any click handler that uses userMediator runs.
        userMediator = (UserMediator) MediatorManager.getInstance(activity).getMediator("UserMediator");
        settingMediator = (SettingMediator) MediatorManager.getInstance(activity).getMediator("SettingMediator");
        initViews();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        g.b(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        g.a(this);
    }
}
