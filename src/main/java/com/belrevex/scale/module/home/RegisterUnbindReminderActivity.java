/*
 * Shows a reminder to bind a phone number. "Go bind" restarts registration at step 1 and puts this
 * class's TAG in the "from" extra, which makes RegisterStep2Activity run its bind task instead of
 * opening step 3; "skip" just closes the screen.
 */
package com.belrevex.scale.module.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.b.a.g;
import com.belrevex.scale.R;

public class RegisterUnbindReminderActivity extends Activity {

    private Activity activity = this;

    /**
     * Public because RegisterStep2Activity compares the forwarded "from" extra against it to
     * choose the bind path.
     */
    public static final String TAG = RegisterUnbindReminderActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_unbind_remind);
        TextView skip = (TextView) findViewById(R.id.skip);
        skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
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

    public void onClickGoBind(View v) {
        Intent intent = new Intent(activity, RegisterStep1Activity.class);
        intent.putExtra("from", TAG);
        startActivity(intent);
        // Finishing takes the reminder off the back stack, so leaving registration does not return
        // to it.
        finish();
    }

    public void onClickSkip(View v) {
        finish();
    }
}
