/*
 * Shows the update notes from the AppVersion passed in the start intent and lets the user start or
 * postpone the download. A forced update shows only a centre download button. Otherwise the left
 * button postpones with result 11 and the right button downloads. Either download button starts
 * UpdateService and finishes with result 9 when forced or 10 otherwise, so the caller learns the
 * choice from the result code.
 */
package com.belrevex.scale.module.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.model.setting.AppVersion;
import com.belrevex.scale.model.setting.UpdateDesc;

import java.util.ArrayList;
import java.util.List;

/**
 * 软件更新对话框
 */
public class UpdateTipDialogActivity extends Activity {
	private static final String TAG = UpdateTipDialogActivity.class.getSimpleName();

	private boolean forcedUpdate;
	private Activity activity;
	private String updateUrl;
	private List<UpdateDesc> updateDescs;
	private AppVersion appVersion;

	public UpdateTipDialogActivity() {
		super();
		activity = this;
		updateUrl = "";
		updateDescs = new ArrayList<UpdateDesc>();
	}

	private void loadAppVersion() {
		// The intent must carry a serialized AppVersion under "appVersion"; only an
		// isForcedUpdating value of 1 counts as forced.
		appVersion = (AppVersion) getIntent().getSerializableExtra("appVersion");
		forcedUpdate = appVersion.getIsForcedUpdating() == 1;
		updateUrl = appVersion.getUpdateUrl();
		updateDescs = appVersion.getUpdateDescList();
	}

	/**
	 * 开启下载service
	 * @param forcedUpdate
	 */
	final void startDownload(boolean forcedUpdate) {
		// No notificationId extra is set, so UpdateService falls back to id 1; the file name is
		// the app name string.
		Intent intent = new Intent(activity, UpdateService.class);
		intent.putExtra("fileURL", updateUrl);
		intent.putExtra("fileName", getString(R.string.app_name));
		startService(intent);
		if (forcedUpdate) {
			setResult(9);

		}
		else {
			setResult(10);
		}
		finish();
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		((TextView) findViewById(R.id.title)).setText(R.string.setting_update_title);
		TextView tv = (TextView) findViewById(R.id.msg);
		String desc = "";
		// Each description is wrapped in a font tag and followed by a line break, so every entry
		// renders on its own line through Html.fromHtml.
		for (UpdateDesc updateDesc : updateDescs) {
			desc += String.format("<font >%s</font><br/>", updateDesc.getDesc());
		}
		tv.setText(Html.fromHtml(desc));
		Button left = (Button) findViewById(R.id.left);
		Button center = (Button) findViewById(R.id.center);
		Button right = (Button) findViewById(R.id.right);
		// Forced mode hides both side buttons and both separators, leaving only the centre button.
		// Normal mode hides the centre button and the second separator.
		if (forcedUpdate) {
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
			findViewById(R.id.separator1).setVisibility(View.GONE);
			findViewById(R.id.separator2).setVisibility(View.GONE);
			center.setText(R.string.setting_download_now);
			center.setBackgroundResource(R.drawable.sel_dialog_btn_center_bg);
			center.setOnClickListener(new ForcedDownloadClickListener(this));
		}
		else {
			center.setVisibility(View.GONE);
			findViewById(R.id.separator2).setVisibility(View.GONE);
			left.setText(R.string.setting_nexttime);
			right.setText(R.string.setting_download_now);
			left.setOnClickListener(new NextTimeClickListener(this));
			right.setOnClickListener(new DownloadNowClickListener(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_default_blue);
		loadAppVersion();
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean response;

		switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:

			case KeyEvent.KEYCODE_BACK:
				// Home falls through to back, and both are swallowed here, so the back key does
				// not close the dialog.
				response = true;
				break;
			default:
				response = super.onKeyDown(keyCode, event);
				break;
		}
		return response;
	}

	@Override
	protected void onPause() {
		super.onPause();

		com.b.a.g.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		com.b.a.g.b(this);
	}
}
