/*
 * Shows the settings page, a list of rows that each open another screen or run an action.
 * onCreateView looks up the user and sync mediators, then initViews binds every row to onClick and
 * sets the account and sync rows from the login state. It also applies the two static feature
 * flags and shows the last sync time. onResume rebuilds the scheduled-call label from stored
 * preferences each time the page returns. SyncListener reports progress of a manual sync back into
 * syncProgressBar and syncTextInfo, and refreshSyncTime restores the idle display when the sync
 * ends.
 */
package com.belrevex.scale.module.settingmain;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.R;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.date.DateUtils;
import com.belrevex.scale.date.ImageCallback;
import com.belrevex.scale.date.LanguageUtils;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.SyncMediator;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.module.about.AboutActivity;
import com.belrevex.scale.module.boundscale.BoundScaleActivity;
import com.belrevex.scale.module.help.HelpActivity;
import com.belrevex.scale.module.setting.SetNickAvatarActivity;
import com.belrevex.scale.module.specialmode.SpecialModeStep1Activity;
import com.belrevex.scale.ui.fragment.LeftScrollListener;

import java.util.Date;

public class SettingFragment extends Fragment implements View.OnClickListener, ImageCallback {

	protected static final String TAG = SettingFragment.class.getSimpleName();

	/**
	 * One shared instance, created on first use by getInstance and kept for the life of the
	 * process.
	 */
	private static Fragment instance;
	private LeftScrollListener navigationHost;

	private RelativeLayout timeCallLayout; // 定时呼叫
	private RelativeLayout mainSettingLayout; // 主界面设置
	private RelativeLayout accountInfoLayout; // 账号设置
	private RelativeLayout aboutLayout; // 关于我们
	private RelativeLayout synManLayout; // 手动同步
	private RelativeLayout specialModeLayout; // 特殊模式
	private RelativeLayout boundScaleLayout; // 绑定秤
	private RelativeLayout helpLayout; // 帮助

	private ImageView leftButton; // 返回
	private TextView timeCallText; // 计划时间显示
	private ImageView accountIcon; // 账号图标
	private ImageView accountArrow; // 账号箭头
	private TextView accountInfoText; // 根据是否登录
	/**
	 * Both flags are read only in initViews. A change shows up the next time the view is created,
	 * not on a view that already exists.
	 */
	public static boolean specialModeEnabled = false;
	public static boolean boundScaleEnabled = false;
	/**
	 * Package-visible so SyncListener can update them during a sync.
	 */
	ProgressBar syncProgressBar;          // 同步进度
	TextView syncTextInfo;              // 最近同步时间

	private long lastSyncTime;
	private UserMediator userMediator;
	private SyncMediator syncMediator;
	Context context;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Takes the context from the container, so the container must be non-null. The same
		// context is later used by onClick and by SyncListener.
		context = container.getContext();
		rootView = inflater.inflate(R.layout.fragment_setting, null);
		userMediator = (UserMediator) MediatorManager.getInstance(context)
				.getMediator("UserMediator");
		syncMediator = (SyncMediator)MediatorManager.getInstance(context).getMediator("SyncMediator");
		// The host activity must implement LeftScrollListener, or this cast throws
		// ClassCastException.
		this.navigationHost = (LeftScrollListener) getActivity();
		initViews();
		bindRootClick();
		return rootView;
	}

	/**
	 * 初始化View并设置点击事件
	 */
	private void initViews() {
		accountInfoText = (TextView) rootView.findViewById(R.id.account_info_tv);
		accountIcon = (ImageView) rootView.findViewById(R.id.account_info_iv);
		accountArrow = (ImageView) rootView.findViewById(R.id.account_info_iv2);
		timeCallText = (TextView) rootView.findViewById(R.id.time_call_tv);
		leftButton = (ImageView) rootView.findViewById(R.id.left_btn);
		leftButton.setOnClickListener(this);
		timeCallLayout = (RelativeLayout) rootView.findViewById(R.id.time_call_layout);
		timeCallLayout.setOnClickListener(this);
		mainSettingLayout = (RelativeLayout) rootView.findViewById(R.id.main_setting_layout);
		mainSettingLayout.setOnClickListener(this);
		accountInfoLayout = (RelativeLayout) rootView.findViewById(R.id.account_info_layout);
		accountInfoLayout.setOnClickListener(this);
		aboutLayout = (RelativeLayout) rootView.findViewById(R.id.about_layout);
		aboutLayout.setOnClickListener(this);
		helpLayout = (RelativeLayout) rootView.findViewById(R.id.help_layout);
		helpLayout.setOnClickListener(this);
		synManLayout = (RelativeLayout) rootView.findViewById(R.id.syn_man_layout);
		synManLayout.setOnClickListener(this);
		specialModeLayout = (RelativeLayout) rootView.findViewById(R.id.special_mode_layout);
		specialModeLayout.setOnClickListener(this);
		boundScaleLayout = (RelativeLayout) rootView.findViewById(R.id.bound_scale_layout);
		boundScaleLayout.setOnClickListener(this);
		syncProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		syncTextInfo = (TextView) rootView.findViewById(R.id.syn_text_info);
		
		// A default user id of 0 is treated as logged out. The account row is greyed and made
		// unclickable, and the manual sync row is hidden.
		if (userMediator.getDefaultUserId() == 0) {// 未登录 
			accountInfoText.setTextColor(getResources().getColor(R.color.gray_e6eaea));
			accountArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_gray_tm));
			accountIcon.setImageDrawable(getResources().getDrawable(R.drawable.setting_account_tm));
			accountInfoLayout.setClickable(false);
			synManLayout.setVisibility(View.GONE);
		} else { // 已经登录
			accountInfoText.setTextColor(getResources().getColor(R.color.gray_687476));
			accountArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_gray));
			accountIcon.setImageDrawable(getResources().getDrawable(R.drawable.setting_account));
			accountInfoLayout.setClickable(true);
			synManLayout.setVisibility(View.VISIBLE);
		}
		
		if (specialModeEnabled) { // 特殊模式
			specialModeLayout.setVisibility(View.VISIBLE);
		} else {
			specialModeLayout.setVisibility(View.GONE);
		}
		
		if (boundScaleEnabled) { // 绑定秤
			boundScaleLayout.setVisibility(View.VISIBLE);
		} else {
			boundScaleLayout.setVisibility(View.GONE);
		}

		// Runs last, after syncProgressBar and syncTextInfo have been looked up above.
		refreshSyncTime();
	}

	/**
	 * Restores the idle sync display: the progress bar is hidden and the right padding that
	 * onProgressUpdate adds is removed. The last sync time is then read for the current default
	 * user, where 0 means no sync has happened yet. For example, a stored value of 0 shows the
	 * not-synced text, and any other value is shown as a formatted date and time.
	 */
	final void refreshSyncTime() {
		syncProgressBar.setVisibility(View.GONE);
		syncTextInfo.setPadding(0, 0, 0, 0);
		lastSyncTime = SharedPrefs.getLong(userMediator.getDefaultUserId(), "last_sync_time_local", 0L);
		if (0L == lastSyncTime) {
			syncTextInfo.setText(context.getResources().getString(R.string.common_not_sync));
		} else {
			syncTextInfo.setText(DateUtils.formatDateTimeSeconds(lastSyncTime));
		}
	}
	
	/**
	 * Setting a listener also makes the root view clickable, so taps on empty areas of the page
	 * stop at the root.
	 */
	private void bindRootClick () {
		rootView.setOnClickListener(new NoopClickListener(this));
	} 
	
	/**
	 * Returns the same Fragment object on every call after the first.
	 */
	public static Fragment getInstance() {
		if (instance == null) {
			instance = new SettingFragment();
		}
		return instance;
	}

	@Override
	public void onImageLoaded(Drawable imageDrawable, String imageUrl) {
		
	}

	/**
	 * Each row id maps to one action. Most actions start an activity with the same slide-in-down
	 * and fade-out transition. The back button toggles the host's left menu, and a null host is
	 * skipped.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.left_btn: // 返回
			if (navigationHost != null) {
				navigationHost.toggleLeftMenu();
			}
			break;
			
		case R.id.time_call_layout: // 时间呼叫
			intent = new Intent(context, TimeCallActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_down, android.R.anim.fade_out);
			
			break;
			
		case R.id.account_info_layout: // 个人信息， 头像设置
			intent = new Intent(context, SetNickAvatarActivity.class);
			intent.setFlags(2);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_down, android.R.anim.fade_out);
			break;

		case R.id.main_setting_layout: // 主界面设置
			intent = new Intent(context, SetMainSlideActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_down, android.R.anim.fade_out);
			break;

		// Starts a manual sync. SyncListener receives its progress, success and failure callbacks
		// and writes them back into this fragment's sync views.
		case R.id.syn_man_layout: // 手动同步
			this.syncMediator.startSync(false, context, new SyncListener(this));
			break;

		case R.id.special_mode_layout: // 特殊模式
			intent = new Intent(context, SpecialModeStep1Activity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_down, android.R.anim.fade_out);
			break;
			
		case R.id.bound_scale_layout: // 绑定秤
			intent = new Intent(context, BoundScaleActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_down, android.R.anim.fade_out);
			break;
			
		case R.id.about_layout: // 关于我们
			intent = new Intent(context, AboutActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_down, android.R.anim.fade_out);
			break;

		case R.id.help_layout://帮助
			intent = new Intent(context, HelpActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_down, android.R.anim.fade_out);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Runs on every return to the page, so a call time changed on the time-call screen shows here
	 * without recreating the view. These preferences are keyed by MainApplication's user id.
	 */
	@Override
	public void onResume() {
		super.onResume();
		long time = SharedPrefs.getLong(MainApplication.getInstance().userId, "callTime",
				-1L);
		
		// In English the time label is hidden entirely, whatever is stored.
		if(LanguageUtils.isEnglish()){ //英文版隐藏定时呼叫
			timeCallText.setVisibility(View.GONE);
		}else{
			// -1 is the stored default meaning no call time has been chosen.
			if (time == -1) {
				timeCallText.setText(R.string.select_call_time);
			} else {
				// is_time_call defaults to true, so a stored time with no switch state is shown as
				// active.
				boolean isTimeCall = SharedPrefs.getBoolean(MainApplication.getInstance().userId, "is_time_call",
						true);
				
				if(!isTimeCall){
					timeCallText.setText(R.string.open_call_time);
				}else{
					// Keeps only the first two colon-separated parts of the formatted time. For
					// example, if formatTime gives 07:30:00, the label is the daily prefix
					// followed by 07:30.
					String[] times = DateUtils.formatTime(new Date(time)).split(":");
					
					timeCallText.setText(context.getResources().getString(R.string.time_everyday)+times[0]+":"+times[1]);
				}
			}
		}
	}
	
}
