/*
 * Login screen for adding another account. onCreate fetches the user, setting and sync mediators
 * by name and wires the views. The login button checks the input and starts LoginTask, which
 * finishes this activity on success. The register, forgotten-password and guest paths each start
 * their own activity and finish this one. Fields are package-private so LoginTask and the input
 * listeners can reach them directly.
 */
package com.belrevex.scale.module.usermanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.SettingMediator;
import com.belrevex.scale.mediator.SyncMediator;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.module.home.RegisterActivity;
import com.belrevex.scale.module.home.RetrieveActivity;
import com.belrevex.scale.module.setting.SetNickAvatarActivity;

/**
 *切换用户登陆页面
 */
public class UserAddActivity extends Activity {

	/**
	 * A reference to this activity, which LoginTask uses as its Context for dialogs, toasts and
	 * intents.
	 */
	Activity activity = this;
	UserMediator userMediator;
	SettingMediator settingMediator;
	SyncMediator syncMediator;
	EditText accountInput;
	EditText passwordInput;
	ImageView clearButton;

	public void initViews() {
		TextView forget = (TextView) findViewById(R.id.forget_password);
		forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		clearButton = (ImageView) findViewById(R.id.edit_cancel);
		accountInput = (EditText) findViewById(R.id.login_account);
		passwordInput = (EditText) findViewById(R.id.login_password);
		// The clear button starts hidden; AccountTextWatcher shows it once the account field has
		// text.
		clearButton.setVisibility(View.INVISIBLE);
		clearButton.setOnClickListener(new ClearInputListener(this));
		accountInput.addTextChangedListener(new AccountTextWatcher(this));
	}

	public void onClickCancel(View v) {
		finish();
	}

	public void onClickForgetPassword(View v) {
		Intent intent = new Intent(this, RetrieveActivity.class);
		intent.setFlags(1);
		startActivity(intent);
		finish();
	}

	public void onClickLogin(View v) {

		// Both values are trimmed first, so an account of "  " counts as empty: only a toast
		// appears and no task starts.
		String account = accountInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		if (account.length() == 0 || password.length() == 0) {
			Toaster.show(R.string.welcome_tip_login_null, this);
		} else {
			new LoginTask(this, account, password).execute();
		}
	}

	public void onClickRegister(View v) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra("FROM", 0);// 0为用户添加注册
		startActivity(intent);
		finish();
	}

	public void onClickVisitorLogin(View v) {
		userMediator.createGuestUser();
		Intent intent = new Intent(activity, SetNickAvatarActivity.class);
		intent.setFlags(3);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_user);
		// Mediators are looked up by string name and cast, and must be set before the login button
		// can start LoginTask, which reads these fields.
		userMediator = (UserMediator) MediatorManager.getInstance(activity).getMediator("UserMediator");
		settingMediator = (SettingMediator) MediatorManager.getInstance(activity).getMediator("SettingMediator");
		syncMediator = (SyncMediator) MediatorManager.getInstance(activity).getMediator("SyncMediator");
		initViews();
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
}
