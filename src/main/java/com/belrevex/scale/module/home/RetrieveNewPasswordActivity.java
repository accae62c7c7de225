/*
 * Shows the last recovery step, which takes a new password twice, checks it with
 * StringUtil.isPasswordValid and checks that both entries match, then runs
 * RetrieveNewPasswordTask. The intent flags set by RetrieveActivity decide where goBack goes: 0 to
 * LoginActivity, 1 to UserAddActivity, and any other value simply finishes. Unlike registration,
 * every exit happens at once with no confirmation dialog.
 */
package com.belrevex.scale.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.b.a.g;
import com.belrevex.scale.R;
import com.belrevex.scale.date.StringUtil;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.module.usermanager.UserAddActivity;

public class RetrieveNewPasswordActivity extends Activity {

    private static final String TAG = RetrieveNewPasswordActivity.class.getSimpleName();

    EditText passwordInput;
    EditText repeatPasswordInput;

    UserMediator userMediator;
    Activity activity = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_new_password);

        userMediator = (UserMediator) MediatorManager.getInstance(activity).getMediator(
                "UserMediator");

        initViews();
    }

    public void initViews() {
        passwordInput = (EditText) findViewById(R.id.password);
        // The id spelling password_repead is the one the layout defines.
        repeatPasswordInput = (EditText) findViewById(R.id.password_repead);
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

    /**
     * 返回
     */
    private void goBack() {
        // The flags are read from the intent on each call instead of being cached, with the same 0
        // or 1 meaning as in RetrieveActivity.
        switch (getIntent().getFlags()) {
        case 0:// 登录页
            startActivity(new Intent(this, LoginActivity.class));
            break;
        case 1:// 添加用户页
            startActivity(new Intent(this, UserAddActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 返回
     * 
     * @param view
     */
    public void onClickComplete(View view) {
        goBack();
    }

    /**
     * 提交, 手机方式修改密码
     * 
     * @param view
     */
    public void onClickSubmit(View view) {
        // 获取密码
        String password = passwordInput.getText().toString();
        String repeatPassword = repeatPasswordInput.getText().toString();

        // Only the first entry is checked for validity, so an invalid password is reported before
        // any mismatch with the repeat.
        if (!StringUtil.isPasswordValid(password)) {
            Toast.makeText(activity, R.string.retrieve_password_not_virify, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (!password.equals(repeatPassword)) {
            Toast.makeText(activity, R.string.retrieve_two_password_not_same, Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Both entries are equal by this point, so passing only the first is enough.
            new RetrieveNewPasswordTask(this, password).execute();
        }
    }
}
