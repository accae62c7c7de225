/*
 * Shows a confirmation screen after an email recovery request, displaying the address from the
 * "email" extra and a text whose links respond to taps. Back, the home item and the complete
 * button all reopen RetrieveActivity with this screen's own intent flags, so the return target
 * chosen earlier (0 for login, 1 for user add) carries through.
 */
package com.belrevex.scale.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.b.a.g;
import com.belrevex.scale.R;

public class RetrieveByEmailActivity extends Activity {
    private static final String TAG = RetrieveByEmailActivity.class.getSimpleName();
    // email
    TextView emailText;
    TextView linkText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_by_email);

        String email = getIntent().getStringExtra("email");

        initViews();

        // Runs after initViews because emailText is null until it is found; a missing extra gives
        // a null string, which TextView shows as empty.
        emailText.setText(email);
    }

    public void initViews() {
        emailText = (TextView) findViewById(R.id.email_text);
        linkText = (TextView) findViewById(R.id.link_text);
        // Without LinkMovementMethod, link spans in the text would be drawn but would not react to
        // taps.
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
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

        Intent intent = new Intent(this, RetrieveActivity.class);
        // Passing the flags through keeps RetrieveActivity's mode switch working when it is
        // reopened.
        intent.setFlags(getIntent().getFlags());
        startActivity(intent);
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
}
