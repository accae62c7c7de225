/*
 * Shows the app's version name and routes taps: back closes the screen, the update button starts a
 * CheckUpdateTask, and both link rows open WebviewActivity. The VersionMediator is fetched once in
 * onCreate and later read by CheckUpdateTask through the package-private field, so onCreate must
 * have run before any update check.
 */
package com.belrevex.scale.module.about;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.g;
import com.belrevex.scale.R;
import com.belrevex.scale.core.WebviewActivity;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.VersionMediator;

/**
 * 关于界面
 */
public class AboutActivity extends Activity implements View.OnClickListener {
    private ImageView backButton;

    private Button updateButton;

    private TextView versionText;

    private LinearLayout circleLayout;

    private LinearLayout airLayout;

    /**
     * Looked up by the key "VersionMediator" and cast. It is package-private so CheckUpdateTask
     * can call checkNewVersion and getAppVersion on it.
     */
    VersionMediator versionMediator;

    /**
     * Always this activity. CheckUpdateTask reaches it as hostActivity.hostActivity and uses it as
     * a Context.
     */
    Activity hostActivity = this;

    private void checkForUpdate() {
        // A fresh task is made for each tap, since an AsyncTask instance can execute only once.
        new CheckUpdateTask(this).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_left:
                finish();
                break;
            case R.id.btn_check_update:
                checkForUpdate();
                break;
            // There is no break here, so the circle row falls through and opens the same
            // WebviewActivity as the air row.
            case R.id.layout_circle:

            case R.id.layout_air:
                Intent webviewIntent = new Intent(hostActivity, WebviewActivity.class);
                webviewIntent.setFlags(4);
                startActivity(webviewIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        backButton = (ImageView) findViewById(R.id.main_left);
        updateButton = (Button) findViewById(R.id.btn_check_update);
        versionText = (TextView) findViewById(R.id.versionName);

        circleLayout = (LinearLayout) findViewById(R.id.layout_circle);
        airLayout = (LinearLayout) findViewById(R.id.layout_air);

        versionMediator = (VersionMediator) MediatorManager.getInstance(hostActivity).getMediator("VersionMediator");

        backButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        airLayout.setOnClickListener(this);

        try {
            // Reads versionName from this app's own package. Concatenating with "" turns a null
            // versionName into the text "null". If the lookup throws, only the stack trace is
            // printed and the layout's text stays.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText("" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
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
}
