/*
 * Shows the last registration screen, which takes a password, checks that it is non-empty and 8 to
 * 12 characters long, and then starts RegisterStep3RegisterTask with it. As in the earlier steps,
 * back and the action bar home item ask for confirmation before finishing, while the complete
 * button finishes directly.
 */
package com.belrevex.scale.module.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.b.a.g;
import com.belrevex.scale.R;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.core.dialog.DialogAnimation;
import com.belrevex.scale.core.dialog.DialogBuilder;
import com.belrevex.scale.date.StringUtil;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.UserMediator;

public class RegisterStep3Activity extends Activity {

    private static final String TAG = RegisterStep3Activity.class.getSimpleName();
    Activity activity = this;
    private EditText passwordInput;

    UserMediator userMediator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step3);

        // The mediator is fetched by name from the shared registry; this screen only stores it.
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

    /**
     * Confirm finishes and so abandons registration; cancel has a null listener and only closes
     * the dialog.
     */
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

    public void initViews() {
        passwordInput = (EditText) findViewById(R.id.password);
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

    public void onClickRegister(View v) {

        String password = passwordInput.getText().toString();
        // Empty input gets the null tip first, so the length message is shown only for non-empty
        // text.
        if (StringUtil.isEmpty(password)) {
            Toaster.show(R.string.register_check_null_tip, activity);
            return;
        }

        // Length counts UTF-16 chars with both ends inclusive: "abcdefgh" (8) and a 12-character
        // password pass, while 7 or 13 characters get the wrong-password toast.
        if (password.length() < 8 || password.length() > 12) {
            Toaster.show(R.string.register_tip_wrong_password, activity);
            return;
        }

        // Only a password that passed both checks reaches the task; the field is not cleared and
        // the screen stays open.
        new RegisterStep3RegisterTask(this, password).execute();
    }

    /**
     * Closes the screen without the exit confirmation.
     */
    public void onClickComplete(View v) {
        finish();
    }
}
