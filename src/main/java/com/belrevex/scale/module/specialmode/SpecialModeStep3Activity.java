/*
 * Last step of the special mode: it sets the title from the mediator's current type and supports
 * going back with a slide animation. Like step 2, onCreate fetches the mediators by name and then
 * loads the current user's last body record.
 */
package com.belrevex.scale.module.specialmode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.mediator.BodyInfoMediator;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.SpecialModeInfoMediator;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.model.bodyinfo.BodyInfo;
import com.belrevex.scale.model.user.User;

public class SpecialModeStep3Activity extends Activity implements
		OnClickListener {
	// UI相关
	private ImageView backButton;
	private TextView titleView;
	private TextView tipView;

	// 中介者
	private SpecialModeInfoMediator modeMediator;
	private BodyInfoMediator bodyInfoMediator;
	private UserMediator userMediator;

	// 业务相关
	private User user;
	private int userId;
	/**
	 * Stays null when there is no current user or the lookup throws.
	 */
	private BodyInfo bodyInfo;

	private String tag = SpecialModeStep3Activity.class.getSimpleName();
	private Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_mode_step3);

		getViewInstance();
		addListener();

		// Mediators are looked up before loadLastBodyInfo and updateViews, which both use
		// them.
		getMediatorInstance();
		loadLastBodyInfo();
		updateViews();
	}

	private void getViewInstance() {
		backButton = (ImageView) findViewById(R.id.special_mode_back);
		titleView = (TextView) findViewById(R.id.special_mode_title);
		tipView = (TextView) findViewById(R.id.special_mode_tip);
	}

	private void addListener() {
		// The back button is the only view with a click listener.
		backButton.setOnClickListener(this);
	}

	private void getMediatorInstance() {
		modeMediator = (SpecialModeInfoMediator) MediatorManager.getInstance(activity).getMediator("SpecialModeInfoMediator");
		userMediator = (UserMediator) MediatorManager.getInstance(activity).getMediator("UserMediator");
		bodyInfoMediator = (BodyInfoMediator) MediatorManager.getInstance(activity).getMediator("BodyInfoMediator");
	}

	private void loadLastBodyInfo() {
		// 获取user、bodyInfo数据
		user = userMediator.getCurrentUser();
		if (null != user) {
			userId = user.getUserId();
			try {
				bodyInfo = bodyInfoMediator.getLastBodyInfo(userId);
			} catch (ApiException e) {
				// The failure is only printed, and the screen opens anyway.
				e.printStackTrace();
			}
		}
	}

	private void updateViews() {
		updateTitle();
	}

	private void updateTitle() {
		// Uses the same mapping as step 2: 1 gives baby, 2 gives lover, and any other value gives
		// baby.
		switch (modeMediator.getCurrType()) {
		case 1: {
			titleView.setText(R.string.special_mode_baby);
			break;
		}
		case 2: {
			titleView.setText(R.string.special_mode_lover);
			break;
		}
		default: {
			titleView.setText(R.string.special_mode_baby);
			break;
		}
		}
	}

	private void exitActivity(int enterAnim, int exitAnim) {
		// Finishing before overridePendingTransition applies the animations to this screen's exit.
		finish();
		overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.special_mode_back: {
			// Uses the same pair of animations as the back button in step 2.
			exitActivity(R.anim.slide_out_left, R.anim.slide_out_right);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics resume and pause calls bracket the time this screen is visible.
		AnalyticsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}

}
