/*
 * Second step of the special mode: the title follows the mediator's current type, and the weight
 * field is prefilled from the current user's last body record. Next checks that the field is not
 * empty, stores the parsed weight in the SpecialModeInfoMediator and opens step 3. All three
 * mediators come from MediatorManager by name, and the body record is loaded in onCreate before
 * the views are filled.
 */
package com.belrevex.scale.module.specialmode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.date.StringUtil;
import com.belrevex.scale.mediator.BodyInfoMediator;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.SpecialModeInfoMediator;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.model.bodyinfo.BodyInfo;
import com.belrevex.scale.model.user.User;

public class SpecialModeStep2Activity extends Activity implements
		OnClickListener {
	// UI相关
	private ImageView backButton;
	private TextView titleView;
	private TextView measureView;
	private EditText weightEdit;
	private Button nextButton;

	// 中介者
	private SpecialModeInfoMediator modeMediator;
	private BodyInfoMediator bodyInfoMediator;
	private UserMediator userMediator;

	// 业务相关
	private User user;
	/**
	 * Stays 0 when there is no current user.
	 */
	private int userId;
	/**
	 * Remains null when there is no user or the lookup throws, and then the weight field starts
	 * empty.
	 */
	private BodyInfo bodyInfo;

	private String tag = SpecialModeStep2Activity.class.getSimpleName();
	private Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_mode_step2);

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
		measureView = (TextView) findViewById(R.id.special_mode_measure_tv);
		weightEdit = (EditText) findViewById(R.id.special_mode_weight);
		nextButton = (Button) findViewById(R.id.special_mode_next_step);
	}

	private void addListener() {
		backButton.setOnClickListener(this);
		measureView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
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
				e.printStackTrace();
			}
		}
	}

	private void updateViews() {
		// setFlags replaces all paint flags, so the text ends up with exactly the underline and
		// antialias flags.
		measureView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);

		// Any type other than 1 or 2, such as the default 0, falls to the baby title.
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

		if (bodyInfo != null) {
			// Appending "" turns the weight into its plain text form, which becomes the initial
			// field value.
			weightEdit.setText(bodyInfo.getWeight() + "");
		}
	}

	private void exitActivity(int enterAnim, int exitAnim) {
		// finish comes first and the transition follows, so the given animations apply to this
		// screen closing.
		finish();
		overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	public void onClick(View v) {
		// measureView has a listener, but its id matches no case here, so tapping it does nothing.
		switch (v.getId()) {
		case R.id.special_mode_back: {
			// Back passes slide_out_left as the enter animation and slide_out_right as the exit
			// animation.
			exitActivity(R.anim.slide_out_left, R.anim.slide_out_right);
			break;
		}
		case R.id.special_mode_next_step: {
			// 设置体重
			String weight = weightEdit.getText().toString();
			if (StringUtil.isEmpty(weight)) {
				Toaster.show(R.string.register_check_null_tip, activity);
				// The tip toast is shown and the screen stays; nothing is stored.
				break;
			}
			// Float.valueOf turns "62.5" into 62.5; text it cannot parse throws
			// NumberFormatException, which this method does not catch.
			modeMediator.setWeight(Float.valueOf(weight));

			Intent intent = new Intent(activity, SpecialModeStep3Activity.class);
			activity.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause for the analytics session.
		AnalyticsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}
}
