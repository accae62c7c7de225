/*
 * Screen for managing signed-in users. It shows all users in a ListView sized to fit its rows,
 * toggles an edit mode in which rows can be deleted, opens UserAddActivity to add a user, and
 * confirms logout through a dialog. Each edit toggle rebuilds the list with a new UserListAdapter
 * whose animate flag is on. A static click lock blocks further toggles until ResetHandler clears
 * it 500 ms later. After deletions the adapter calls back through UserListRefresher so the list
 * height is recomputed.
 */
package com.belrevex.scale.module.usermanager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.dialog.DialogAnimation;
import com.belrevex.scale.core.dialog.DialogBuilder;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.SettingMediator;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.ui.fragment.LeftScrollListener;

/**
 *用户管理页面
 */
public class UserManageFragment extends Fragment implements View.OnClickListener, UserListRefresher {

	/**
	 * Single shared fragment handed out by getInstance and created on its first call.
	 */
	private static Fragment instance = null;
	private View rootView;
	private LinearLayout addUserLayout;
	private TextView editButton;
	private TextView logoutButton;
	private ImageView backButton;
	private ListView userList;
	UserMediator userMediator;
	SettingMediator settingMediator;
	Context context;
	private boolean editMode;
	private LeftScrollListener listener;
	/** 按钮锁定的一段时间标志 */
	static boolean clickLocked;
	/**
	 * Static, like clickLocked, so the delayed unlock reaches the lock whichever instance
	 * scheduled it.
	 */
	private static Handler resetHandler = new ResetHandler();

	/**
	 * Runs on every view creation and again from onResume(), so edit mode and the click lock reset and
	 * the list is rebuilt from getAllUsers each time.
	 */
	private void initViews() {
		editMode = false;
		UserManageFragment.clickLocked = false;
		addUserLayout = (LinearLayout) rootView.findViewById(R.id.add_user_layout);
		addUserLayout.setClickable(true);
		addUserLayout.setAlpha(1);
		addUserLayout.setOnClickListener(this);

		editButton = (TextView) rootView.findViewById(R.id.next);
		editButton.setText(R.string.user_manage_edit);
		editButton.setVisibility(View.VISIBLE);
		editButton.setOnClickListener(this);

		backButton = (ImageView) rootView.findViewById(R.id.left_btn);
		backButton.setOnClickListener(this);

		logoutButton = (TextView) rootView.findViewById(R.id.btn_logout);
		logoutButton.setOnClickListener(this);

		userList = (ListView) rootView.findViewById(R.id.userList);
		// The adapter starts outside edit mode with no animation, so rows render statically.
		userList.setAdapter(new UserListAdapter(context, userMediator.getAllUsers(), R.layout.adapter_user_manege,
				false, false, false, this));
		adjustListHeight(userList);
	}

	private void bindRootClick() {
		rootView.setOnClickListener(new RootClickListener(this));
	}

	public static Fragment getInstance() {
		if (null == instance) {
			instance = new UserManageFragment();
		}
		return instance;
	}

	@Override
	public void refresh() {
		// Called by the adapter after a delete. Only the height is recomputed here, because the
		// adapter has already redrawn its rows.
		adjustListHeight(userList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// container must be non-null, since its context becomes the fragment's Context for the
		// adapter and intents.
		context = container.getContext();
		rootView = inflater.inflate(R.layout.activity_user_manager, container, false);
		userMediator = (UserMediator) MediatorManager.getInstance(context).getMediator("UserMediator");
		settingMediator = (SettingMediator) MediatorManager.getInstance(context).getMediator("SettingMediator");
		// The hosting activity must implement LeftScrollListener; otherwise this cast throws.
		listener = (LeftScrollListener) getActivity();
		bindRootClick();
		initViews();
		return rootView;
	}

	public void adjustListHeight(ListView listView) {
		UserListAdapter listAdapter = (UserListAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		if (listAdapter.getCount() > 0) {
			View listItem = listAdapter.getView(0, null, listView);
			listItem.measure(0, 0);
			// Height uses a fixed 80 dp per row plus 1. At density 2.0 with 3 users and 1 px
			// dividers: 2.0 × 80 × 3 + 1 = 481, plus 1 × 2 dividers gives 483.
			totalHeight = (int) (getResources().getDisplayMetrics().density * 80 * listAdapter.getCount()) + 1;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	@Override
	public void onResume() {
		super.onResume();
		initViews();
		com.b.a.g.a("UserManage");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.b.a.g.b("UserManage");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			if (null != listener) {
				listener.toggleLeftMenu();
			}
			break;
		case R.id.next:// 编辑用户或完成
			// Taps while the lock is set are ignored, so a new toggle cannot start during the 500
			// ms fades started by the previous one.
			if (clickLocked) {
				break;
			}
			editMode = !editMode;
			clickLocked = true;
			// A new adapter with selectable equal to editMode and animate true makes every row
			// play its enter or leave animation once; adjustListHeight then sizes the list for it.
			userList.setAdapter(new UserListAdapter(context, userMediator.getAllUsers(), R.layout.adapter_user_manege,
					editMode, true, false, this));
			adjustListHeight(userList);
			// The unlock arrives 500 ms later through ResetHandler, which ignores the message's
			// contents.
			resetHandler.sendMessageDelayed(new Message(), 500);
			if (editMode) {
				// In edit mode the add-user row fades out over 500 ms and stops taking clicks;
				// leaving edit mode restores both.
				addUserLayout.setClickable(false);
				ObjectAnimator.ofFloat(addUserLayout, "alpha", new float[] { 1, 0 }).setDuration(500).start();
			} else {
				addUserLayout.setClickable(true);
				ObjectAnimator.ofFloat(addUserLayout, "alpha", new float[] { 0, 1 }).setDuration(500).start();
			}
			break;

		case R.id.add_user_layout:// 点击添加用户图标
			LogUtil.info("UserManage", "zeng jia yong hu");
			getActivity().startActivity(new Intent(context, UserAddActivity.class));
			break;

		case R.id.btn_logout:
			DialogBuilder dialog = new DialogBuilder(context);
			dialog.setAnimation(DialogAnimation.Shake);
			dialog.setTitle(getString(R.string.common_logout));
			dialog.setMessage(getString(R.string.user_logout));
			// Cancel is wired to CancelDialogListener on the right button, and confirm to
			// LogoutDialogListener on the left.
			dialog.setRightButton(getString(R.string.common_cancel), new CancelDialogListener(this));
			dialog.setLeftButton(getString(R.string.common_confirm), new LogoutDialogListener(this));
			dialog.show();

			break;
		}
	}

}
