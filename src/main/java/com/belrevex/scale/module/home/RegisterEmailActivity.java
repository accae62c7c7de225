/*
 * Email registration screen. Once the agreement box is ticked, a filled-in email of valid form and
 * a password of at least 8 characters start RegisterEmailTask. The clause and privacy links open
 * WebviewActivity. The on-screen back button and the back key both show an exit confirmation whose
 * confirm action is RegisterEmailDialogClickListener.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.core.WebviewActivity;
import com.belrevex.scale.core.dialog.DialogAnimation;
import com.belrevex.scale.core.dialog.DialogBuilder;
import com.belrevex.scale.date.StringUtil;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.UserMediator;

public class RegisterEmailActivity extends Activity implements View.OnClickListener {

	Context context = this;

	private EditText emailInput;
	private EditText passwordInput;
	private Button submitButton;
	
	UserMediator userMediator;

	private void initViews() {
		((TextView) findViewById(R.id.clause)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		((TextView) findViewById(R.id.clause)).setOnClickListener(this);
		((TextView) findViewById(R.id.privacy)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		((TextView) findViewById(R.id.privacy)).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.register_by_email);
		
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);

		emailInput = (EditText) findViewById(R.id.register_account);
		passwordInput = (EditText) findViewById(R.id.register_password);
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_email);
		// The mediator is fetched before initViews, as on the phone registration screen.
		userMediator = (UserMediator) MediatorManager.getInstance(context).getMediator("UserMediator");
		initViews();
	}

	@Override
	public void onBackPressed() {
		DialogBuilder builder = new DialogBuilder(context);
		builder.setAnimation(DialogAnimation.Shake);
		builder.setTitle(R.string.common_warm_tip);
		builder.setMessage(R.string.register_tip_exit);
		// Confirm runs RegisterEmailDialogClickListener; cancel gets a null listener.
		builder.setLeftButton(R.string.common_confirm,
				new RegisterEmailDialogClickListener(this));
		builder.setRightButton(R.string.common_cancel, null);
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clause:
			Intent clauseIntent = new Intent(context, WebviewActivity.class);
			// The flags value is the only difference between the clause intent and the privacy
			// intent.
			clauseIntent.setFlags(0);
			startActivity(clauseIntent);
			break;
		case R.id.privacy:
			Intent privacyIntent = new Intent(context, WebviewActivity.class);
			privacyIntent.setFlags(1);
			startActivity(privacyIntent);
			break;
		case R.id.back:
			// The on-screen back button reuses the back-key confirmation and does not finish right
			// away.
			onBackPressed();
			break;
		case R.id.submit:
	        // The agreement is checked first; without it no field is validated and no task starts.
	        if (!((CheckBox) findViewById(R.id.checkbox)).isChecked()) {
	            Toaster.show(R.string.register_tip_not_agreed, context);
	            break;
	        }
			String email = emailInput.getText().toString();
			String password = passwordInput.getText().toString();
			// Validation stops at the first failure, in this order: empty email or password, email
			// format, then password length.
			if (StringUtil.isEmpty(email) || StringUtil.isEmpty(password)) {
				Toaster.show(getString(R.string.register_check_null_tip), context);
				break;
			}
            if (!StringUtil.isEmail(email)) {
                Toaster.show(getString(R.string.register_check_email_tip), context);
                break;
            }
			// Only a minimum length is enforced here, unlike the 8 to 12 range on the phone
			// registration screen.
			if (password.length() < 8) {
				Toaster.show(getString(R.string.register_hint_password), context);
				break;
			}
			// Reached only when every check above passes; the raw email and password go to the
			// task.
			new RegisterEmailTask(this, email, password).execute();
			break;
		}
	}
}
