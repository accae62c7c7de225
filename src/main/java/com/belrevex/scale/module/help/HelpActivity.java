/*
 * Help screen with no title bar that shows help text, fills two of its paragraphs with fixed
 * percentage values, and closes on the back key or its own back button. onCreate sets the layout
 * before initViews looks up the views. initListeners has to run after initViews because it uses
 * backButton. onResume passes the activity to g.b and onPause passes it to g.a.
 */
package com.belrevex.scale.module.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.g;
import com.belrevex.scale.R;

public class HelpActivity extends Activity {
    
    private ImageView backButton;
    private TextView fatText;
    private TextView waterText;
    
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.left_btn);
        fatText = (TextView) findViewById(R.id.second_item_content);
        waterText = (TextView) findViewById(R.id.five_item_content);
        
        // The help strings are format patterns, and these literal values fill their placeholders
        // in order: three for the fat paragraph and two for the water paragraph.
        fatText.setText(String.format(getString(R.string.help_item_fat_intro), "13%<", "21%<", "25%<"));
        waterText.setText(String.format(getString(R.string.help_item_water_intro), "53.6%<", "57%<"));
    }
    
    private void initListeners() {
        backButton.setOnClickListener(new BackClickListener(this));
    }
    
    final void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws when the content
        // is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help);
        initViews();
        initListeners();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        g.b(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        g.a(this);
    }
}
