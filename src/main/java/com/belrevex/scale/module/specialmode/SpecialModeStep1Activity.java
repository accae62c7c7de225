/*
 * Opens the special-mode flow: tapping baby or lover stores type 1 or 2 in the
 * SpecialModeInfoMediator and opens step 2, while back just closes the screen. Steps 2 and 3 fetch
 * the mediator under the same name and read getCurrType to choose their title.
 */
package com.belrevex.scale.module.specialmode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.analytics.agent.AnalyticsAgent;
import com.belrevex.scale.R;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.SpecialModeInfoMediator;

public class SpecialModeStep1Activity extends Activity implements
		OnClickListener {
	// UI相关
	private ImageView backButton;
	private ImageView babyButton;
	private ImageView loverButton;

	// 中介者
	private SpecialModeInfoMediator modeMediator;

	private String tag = SpecialModeStep1Activity.class.getSimpleName();
	private Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_mode_step1);

		// Views are looked up before listeners are attached, because addListener dereferences
		// those fields.
		getViewInstance();
		addListener();

		getMediatorInstance();
	}

	private void getViewInstance() {
		backButton = (ImageView) findViewById(R.id.special_mode_back);
		babyButton = (ImageView) findViewById(R.id.special_mode_baby_iv);
		loverButton = (ImageView) findViewById(R.id.special_mode_lover_iv);
	}

	private void addListener() {
		backButton.setOnClickListener(this);
		babyButton.setOnClickListener(this);
		loverButton.setOnClickListener(this);
	}

	private void getMediatorInstance() {
		// The mediator is looked up by its string name; a different name or cast would break every
		// click.
		modeMediator = (SpecialModeInfoMediator) MediatorManager.getInstance(activity).getMediator("SpecialModeInfoMediator");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.special_mode_baby_iv: {
			// Type 1 maps to the baby title in steps 2 and 3, and type 2 to the lover title.
			modeMediator.setCurrType(1);

			Intent intent = new Intent(activity, SpecialModeStep2Activity.class);
			activity.startActivity(intent);
			// Called right after startActivity so that the new screen slides in from the right.
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		}
		case R.id.special_mode_lover_iv: {
			modeMediator.setCurrType(2);

			Intent intent = new Intent(activity, SpecialModeStep2Activity.class);
			activity.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		}
		case R.id.special_mode_back: {
			// Back leaves the stored type unchanged.
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}

}
