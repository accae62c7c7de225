/*
 * Binds the user list for UserManageFragment. Each row shows an avatar, a nickname, an account or
 * telephone, a delete button and a selection switch. selectable puts rows into edit mode, and the
 * animate, checkDefault and userSwitched flags choose between static states and animations. The
 * row listeners work on this adapter's package-private state: DeleteUserListener edits users and
 * resets the flags, and UserCheckListener moves currentUserId and lastUserId and starts
 * SwitchUserTask, whose success reaches handler and redraws the rows.
 */
package com.belrevex.scale.module.usermanager;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.date.ImageLoader;
import com.belrevex.scale.date.StringUtil;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.SettingMediator;
import com.belrevex.scale.mediator.SyncMediator;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.model.user.User;
import com.belrevex.scale.module.component.CircleImageView;
import com.belrevex.scale.module.component.SwitchButton;

import java.util.List;

/**
 *用户列表adapter
 */
public class UserListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int itemLayoutRes;

	Context context;
	Activity activity;
	/**
	 * Static and shared across adapters. It holds the holder of the row bound most recently; each
	 * holder receives its own row's avatar.
	 */
	private static UserViewHolder holder = null;
	/**
	 * True in edit mode: delete buttons get listeners and the switches are not clickable.
	 */
	private boolean selectable;
	/**
	 * The list passed in, held by reference. DeleteUserListener removes entries from it, so
	 * getCount follows deletions.
	 */
	List<User> users;
	/**
	 * The row shown as selected.
	 */
	int currentUserId;
	/**
	 * The previously selected user after a switch, or -1 when there is none.
	 */
	int lastUserId;
	/**
	 * Set after a switch tap, and cleared by DeleteUserListener so later redraws set the switches
	 * statically.
	 */
	boolean userSwitched;
	/**
	 * When set, getView slides rows in or out of edit mode. UserCheckListener and
	 * DeleteUserListener clear it so later redraws do not replay the slide.
	 */
	boolean animate;
	/**
	 * When set, getView animates every row's switch; both constructions in UserManageFragment pass
	 * false.
	 */
	boolean checkDefault;
	private float avatarOriginX;
	private float textShiftX;
	private float avatarShiftX;
	UserMediator userMediator;
	SyncMediator syncMediator;
	SettingMediator settingMediator;
	UserListRefresher listener = null;
	/**
	 * Created with the adapter, so it binds to the constructing thread's looper; SwitchUserTask
	 * posts to it on success.
	 */
	Handler handler = new RefreshHandler(this);

	public UserListAdapter(Context context, List<User> users, int itemLayoutRes, boolean selectable, boolean animate,
			boolean checkDefault, UserListRefresher listener) {
		userMediator = (UserMediator) MediatorManager.getInstance(this.context).getMediator("UserMediator");
		syncMediator = (SyncMediator) MediatorManager.getInstance(this.context).getMediator("SyncMediator");
		settingMediator = (SettingMediator) MediatorManager.getInstance(this.context).getMediator("SettingMediator");
		this.context = context;
		// The cast requires context to be an Activity; otherwise construction throws
		// ClassCastException.
		activity = (Activity) this.context;
		this.selectable = selectable;
		this.itemLayoutRes = itemLayoutRes;
		this.users = users;
		this.animate = animate;
		this.checkDefault = checkDefault;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		// The default user starts as selected, with no previous user.
		currentUserId = userMediator.getDefaultUserId();
		lastUserId = -1;
		userSwitched = false;
		LogUtil.info("userManageAdapter", "lastID=" + lastUserId + "   currentID=" + currentUserId);

	}

	/**
	 * Validation runs asynchronously; getView picks up the result after RefreshHandler redraws.
	 */
	public void switchToUser(User user) {
		new SwitchUserTask(this, user).execute();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated only when there is none to recycle; its holder is kept as the
		// view's tag for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(itemLayoutRes, parent, false);
			holder = new UserViewHolder(this);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.account = (TextView) convertView.findViewById(R.id.account);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.user_delete);
			holder.selectSwitch = (SwitchButton) convertView.findViewById(R.id.select_user);
			// The switches never slide by drag or on their own.
			holder.selectSwitch.setSlidable(false);
			holder.selectSwitch.setAutoSlide(false);
			convertView.setTag(holder);
		} else {
			holder = (UserViewHolder) convertView.getTag();
		}
		// Set on every bind, so a recycled row acts on the user it now shows. Delete works only in
		// edit mode, and in edit mode the switches cannot be tapped.
		holder.deleteButton.setOnClickListener(selectable ? new DeleteUserListener(this, position) : null);
		holder.selectSwitch.setClickable(!selectable);
		holder.selectSwitch.setOnChangeListener(new UserCheckListener(this, position));

		/**如果头像不匹配显示默认头像*/
		if (users.get(position).getAvatar() != null) {
			// ImageLoader may return null for an avatar it cannot load; that case and a null
			// avatar both show the default green image.
			Drawable avatar = new ImageLoader(holder).loadImage(users.get(position).getAvatar());

			if (avatar != null) {
				holder.avatar.setImageDrawable(avatar);
			} else {
				holder.avatar.setImageResource(R.drawable.avatar_default_green);
			}
		} else {
			holder.avatar.setImageResource(R.drawable.avatar_default_green);
		}
		/**account切换邮箱，电话号号判定*/
		if (StringUtil.isEmpty(users.get(position).getAccount()) || users.get(position).getAccount().equals("null")) {
			// When the account is empty or the literal "null", the telephone is tried the same
			// way, and if that also fails a bind-telephone prompt shows. For example, account
			// "null" with telephone "123" displays "123".
			if (StringUtil.isEmpty(users.get(position).getTelephone()) || users.get(position).getTelephone().equals("null")) {
				holder.account.setText(R.string.please_bind_telephone);
			} else {
				holder.account.setText(users.get(position).getTelephone());
			}
		} else {
			holder.account.setText(users.get(position).getAccount());
		}
		holder.nickname.setText(users.get(position).getNickname());
		/**调整动画偏移位置*/
		avatarOriginX = holder.avatar.getX();
		// The shifts convert 50 dp and 60 dp to pixels and add 0.5. At density 2.0 the avatar
		// moves to x 100.5 and the texts to x 120.5; at density 3.0 they move to 150.5 and 180.5.
		avatarShiftX = 50 * context.getResources().getDisplayMetrics().density + 0.5f;
		textShiftX = 60 * context.getResources().getDisplayMetrics().density + 0.5f;
		LogUtil.info("userManageAdapter", "x=" + avatarOriginX + "density:" + context.getResources().getDisplayMetrics().density);

		if (selectable) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			// Entering edit mode slides the avatar and texts right over 300 ms while the delete
			// button fades in over 500 ms; the texts start from the avatar's x, not their own.
			if (animate) {
				/**表格编辑时动画渐进*/
				ObjectAnimator.ofFloat(holder.avatar, "x", new float[] { avatarOriginX, avatarShiftX }).setDuration(300)
						.start();
				ObjectAnimator.ofFloat(holder.nickname, "x", new float[] { avatarOriginX, textShiftX }).setDuration(300)
						.start();
				ObjectAnimator.ofFloat(holder.account, "x", new float[] { avatarOriginX, textShiftX }).setDuration(300)
						.start();
				ObjectAnimator.ofFloat(holder.deleteButton, "alpha", new float[] { 0, 1 }).setDuration(500).start();

			}
		} else {
			// The delete button stays VISIBLE here as well. Its alpha (0 in the layout, or the fade
			// below) hides it, and outside edit mode it has no click listener.
			holder.deleteButton.setVisibility(View.VISIBLE);
			// Leaving edit mode reverses this: the delete button fades out in 200 ms, and the
			// views slide from the shifted positions back to x 0.
			if (animate) {
				ObjectAnimator.ofFloat(holder.deleteButton, "alpha", new float[] { 1, 0 }).setDuration(200).start();
				ObjectAnimator.ofFloat(holder.avatar, "x", new float[] { avatarShiftX, 0 }).setDuration(300).start();
				ObjectAnimator.ofFloat(holder.nickname, "x", new float[] { textShiftX, 0 }).setDuration(300).start();
				ObjectAnimator.ofFloat(holder.account, "x", new float[] { textShiftX, 0 }).setDuration(300).start();
			}
		}

		// Switch state per row: with no flag set, the current user's switch is checked and every
		// other switch is unchecked. After a switch tap, or with checkDefault, the current and
		// previous rows are first set to the opposite of that resting state and then animated.
		// With checkDefault the remaining rows are also set checked and animated. The current
		// user's switch is made unclickable here, overriding the edit-mode rule above.
		if (users.get(position).getUserId() == currentUserId) {
			holder.selectSwitch.setClickable(false);
			if (userSwitched)// 用户切换后触发
			{
				holder.selectSwitch.setChecked(false);
				holder.selectSwitch.startAnimation();
			} else if (checkDefault) {
				holder.selectSwitch.setChecked(false);
				holder.selectSwitch.startAnimation();
			} else {
				holder.selectSwitch.setChecked(true);
			}
		} else if (users.get(position).getUserId() == lastUserId) {
			if (userSwitched) {
				holder.selectSwitch.setClickable(true);
				holder.selectSwitch.setChecked(true);
				holder.selectSwitch.startAnimation();

			} else if (checkDefault) {
				holder.selectSwitch.setChecked(true);
				holder.selectSwitch.startAnimation();
			} else {
				holder.selectSwitch.setChecked(false);
			}
		} else {
			if (checkDefault) {
				holder.selectSwitch.setChecked(true);
				holder.selectSwitch.startAnimation();
			} else {
				holder.selectSwitch.setChecked(false);
			}
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// Reads the shared list on each call, so a removal by DeleteUserListener shows after
		// notifyDataSetChanged.
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
