/*
 * Clears both the account and the password field of UserAddActivity when its clear button is
 * tapped.
 */
package com.belrevex.scale.module.usermanager;

import android.view.View;

class ClearInputListener implements View.OnClickListener {
	final UserAddActivity activity;

	ClearInputListener(UserAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Emptying the account field fires AccountTextWatcher, which shrinks and hides this same
		// button.
		activity.accountInput.setText("");
		activity.passwordInput.setText("");
	}
}
