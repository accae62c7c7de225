package com.belrevex.scale.module.home;

import android.animation.ObjectAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows or hides the login screen's clear button with a 300 ms horizontal scale animation as the
 * account field changes between empty and non-empty.
 */
class LoginTextWatcher implements TextWatcher {

    final LoginActivity activity;

    LoginTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The account field is read directly rather than s, so the decision depends only on the
        // account text, whichever field this watcher is attached to.
        if (!activity.accountInput.getText().toString().equals("")) {
            // The visibility checks let the animation run only on the switch between empty and
            // non-empty, not on every typed character; typing "a" then "b" animates once.
            if (activity.clearButton.getVisibility() == View.INVISIBLE) {
                activity.clearButton.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(activity.clearButton, "scaleX", 0f, 1f).setDuration(300).start();
            }
        } else {
            if (activity.clearButton.getVisibility() == View.VISIBLE) {
                ObjectAnimator.ofFloat(activity.clearButton, "scaleX", 1f, 0f).setDuration(300).start();
                activity.clearButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
