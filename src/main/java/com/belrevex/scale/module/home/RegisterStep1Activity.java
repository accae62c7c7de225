/*
 * Shows the first registration screen, where the user enters a phone number. On submit it checks,
 * in order, that the terms checkbox is ticked and that the number is non-empty and well formed,
 * then passes the number to RegisterStep1Task. The "from" extra read in onCreate records which
 * screen started the flow; RegisterUnbindReminderActivity sets it to its own TAG. The back key and
 * the action bar home item both go through a confirmation dialog instead of closing at once. The
 * terms and privacy links open WebviewActivity and choose the page through the intent's flags
 * value.
 */
package com.belrevex.scale.module.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.b.a.g;
import com.belrevex.scale.R;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.core.WebviewActivity;
import com.belrevex.scale.core.dialog.DialogAnimation;
import com.belrevex.scale.core.dialog.DialogBuilder;
import com.belrevex.scale.date.StringUtil;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.UserMediator;

public class RegisterStep1Activity extends Activity {

    private static final String TAG = RegisterStep1Activity.class.getSimpleName();
    Activity activity = this;
    private EditText accountInput;
    /**
     * Launch source from the "from" extra: null when the starter put none, and equal to
     * RegisterUnbindReminderActivity.TAG when that screen started the flow.
     */
    String from;// 来源

    UserMediator userMediator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = this.getIntent().getStringExtra("from");
        setContentView(R.layout.activity_register_step1);

        // The mediator is looked up by name in the MediatorManager registry, and the cast assumes
        // "UserMediator" maps to that type.
        userMediator = (UserMediator) MediatorManager.getInstance(activity).getMediator(
                "UserMediator");

        initViews();
    }

    private void showExitDialog() {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setAnimation(DialogAnimation.Shake);
        builder.setTitle(R.string.common_warm_tip);
        builder.setMessage(R.string.register_tip_exit);
        // Confirm dismisses the dialog and then finishes this screen, which leaves registration;
        // cancel has a null listener, so it only closes the dialog.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is routed to the same confirmation as the back key, and returning true
        // consumes the event.
        if (item.getItemId() == android.R.id.home) {
            showExitDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void initViews() {
        accountInput = (EditText) findViewById(R.id.register_account);

        TextView clause = (TextView) findViewById(R.id.clause);
        // setFlags overwrites the whole paint flag set with the underline flag, so the label is
        // drawn like a link.
        clause.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView privacy = (TextView) findViewById(R.id.privacy);
        privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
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
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * The first check that fails shows its toast and returns, so the task starts only when all
     * three checks pass; for example, an empty number with the box unticked reports only the
     * agreement tip.
     */
    public void onClickRegister(View v) {

        CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox);
        if (!checkbox.isChecked()) {
            Toaster.show(R.string.register_tip_not_agreed, activity);
            return;
        }

        String tel = accountInput.getText().toString();
        if (StringUtil.isEmpty(tel)) {
            Toaster.show(R.string.register_check_null_tip, activity);
            return;
        }

        if (!StringUtil.isPhoneValid(tel)) {
            Toaster.show(R.string.register_tip_wrong_phone, activity);
            return;
        }

        // The activity hands itself and the validated number to RegisterStep1Task and does nothing
        // more here.
        new RegisterStep1Task(this, tel).execute();

    }

    public void onClickClause(View v) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        // 0: 使用条款
        intent.setFlags(0);
        startActivity(intent);
    }

    public void onClickPrivacy(View v) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        // 1: 隐私政策
        intent.setFlags(1);
        startActivity(intent);
    }

    /**
     * Finishes directly, without the exit confirmation that back shows.
     */
    public void onClickComplete(View v) {
        finish();
    }

}
