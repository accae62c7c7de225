/*
 * Shows or hides the clear button of UserAddActivity as the account field moves between empty and
 * non-empty, using a 300 ms horizontal scale animation; only onTextChanged does any work.
 */
package com.belrevex.scale.module.usermanager;

import android.animation.ObjectAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class AccountTextWatcher implements TextWatcher {
	final UserAddActivity activity;

	AccountTextWatcher(UserAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the account field itself, not s. The visibility checks make it act only on a
		// transition, so typing a second character after "a" does not restart the grow animation,
		// and deleting the last character shrinks it once.
		if (!activity.accountInput.getText().toString().equals("")) {
			if (activity.clearButton.getVisibility() == View.INVISIBLE) {
				activity.clearButton.setVisibility(View.VISIBLE);
				ObjectAnimator.ofFloat(activity.clearButton, "scaleX", new float[] { 0, 1 }).setDuration(300)
						.start();
			}
		} else {
			if (activity.clearButton.getVisibility() == View.VISIBLE) {
				ObjectAnimator.ofFloat(activity.clearButton, "scaleX", new float[] { 1, 0 }).setDuration(300)
						.start();
				activity.clearButton.setVisibility(View.INVISIBLE);
			}
		}
	}
}
