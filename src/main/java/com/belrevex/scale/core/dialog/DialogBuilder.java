/*
 * Collects a title, a message, up to three button labels with their listeners and an enter
 * animation through chained setters. build() then inflates one layout and wires each visible
 * button to either a reporting listener or a plain dismiss listener. The animation runs only
 * through show(): build() stores the root view in mainLayout, and the show listener later calls
 * applyAnimation on that view. A button whose text is null is hidden. Which texts are set also
 * decides the separators and button backgrounds.
 */
package com.belrevex.scale.core.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.core.animation.BaseAnimation;

public class DialogBuilder {
	
	private Context context;
	private String titleText;
	private String messageText;
	private String leftText;
	private String rightText;
	private String centerText;

	private RelativeLayout mainLayout;
	private View customView;
	OnClickListener leftListener;
	OnClickListener rightListener;
	OnClickListener centerListener;
	/**
	 * This is the default enter animation. ShowListener reads this field and passes it back into
	 * applyAnimation once the dialog is shown.
	 */
	DialogAnimation animation = DialogAnimation.Slit;
	/**
	 * Sets the animation length in milliseconds. applyAnimation skips setDuration only for -1 and
	 * otherwise uses the absolute value, so -500 would also give 500.
	 */
	private int duration = 500;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Animates mainLayout, which only build() sets. build() must therefore have run first, which
	 * show() guarantees through its show listener.
	 */
	void applyAnimation(DialogAnimation animation) {
		BaseAnimation enterAnimation = animation.create();
		if (duration != -1) {
			enterAnimation.setDuration(Math.abs(duration));
		}
		enterAnimation.startAnimation(mainLayout);
	}

	public CustomDialog build() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final CustomDialog dialog = new CustomDialog(context, R.style.MCDialog);
		View layout = inflater.inflate(R.layout.dialog_default_blue, null);
		// The root view is kept in a field so that show() and applyAnimation can still reach it
		// after build returns.
		mainLayout = (RelativeLayout) layout.findViewById(R.id.main);
		((TextView) layout.findViewById(R.id.title)).setText(titleText);
		if (leftText != null) {
			((Button) layout.findViewById(R.id.left)).setText(leftText);
			// A label with no listener still makes a working button; the tap just dismisses the
			// dialog through LeftDismissListener.
			if (leftListener != null) {
				((Button) layout.findViewById(R.id.left))
						.setOnClickListener(new LeftClickListener(this, dialog));
			} else {
				((Button) layout.findViewById(R.id.left))
						.setOnClickListener(new LeftDismissListener(this, dialog));
			}
		} else {
			// A missing left label also hides separator1, so no divider is left next to an empty
			// slot.
			layout.findViewById(R.id.left).setVisibility(View.GONE);
			layout.findViewById(R.id.separator1).setVisibility(View.GONE);
		}
		if (rightText != null) {
			((Button) layout.findViewById(R.id.right)).setText(rightText);
			if (rightListener != null) {
				((Button) layout.findViewById(R.id.right))
						.setOnClickListener(new RightClickListener(this, dialog));
			} else {
				((Button) layout.findViewById(R.id.right))
						.setOnClickListener(new RightDismissListener(this, dialog));
			}
		} else {
			layout.findViewById(R.id.right).setVisibility(View.GONE);
			layout.findViewById(R.id.separator2).setVisibility(View.GONE);
		}
		if (centerText != null) {
			((Button) layout.findViewById(R.id.center)).setText(centerText);
			if (centerListener != null) {
				((Button) layout.findViewById(R.id.center))
						.setOnClickListener(new CenterClickListener(this, dialog));
			} else {
				((Button) layout.findViewById(R.id.center))
						.setOnClickListener(new CenterDismissListener(this, dialog));
			}
			// The background matches the center button's position. Alone, it gets the full-width
			// background. With only a left neighbour it takes the right-edge one, and with only a
			// right neighbour the left-edge one. With both neighbours it keeps the layout default.
			if (leftText == null && rightText == null) {
				((Button) layout.findViewById(R.id.center))
						.setBackgroundResource(R.drawable.sel_dialog_btn_center_bg);
			} else if (leftText != null && rightText == null) {
				((Button) layout.findViewById(R.id.center))
						.setBackgroundResource(R.drawable.sel_dialog_btn_right_bg);
			} else if (leftText == null && rightText != null) {
				((Button) layout.findViewById(R.id.center))
						.setBackgroundResource(R.drawable.sel_dialog_btn_left_bg);
			}
		} else {
			layout.findViewById(R.id.center).setVisibility(View.GONE);
			// With no center button, separator1 stays between left and right and separator2 is
			// hidden. A lone side button instead loses its separator and takes the full-width
			// background.
			if (leftText != null && rightText != null) {
				layout.findViewById(R.id.separator1).setVisibility(View.VISIBLE);
				layout.findViewById(R.id.separator2).setVisibility(View.GONE);
			} else if (leftText != null && rightText == null) {
				layout.findViewById(R.id.separator1).setVisibility(View.GONE);
				((Button) layout.findViewById(R.id.left))
						.setBackgroundResource(R.drawable.sel_dialog_btn_center_bg);
			} else if (leftText == null && rightText != null) {
				layout.findViewById(R.id.separator2).setVisibility(View.GONE);
				((Button) layout.findViewById(R.id.right))
						.setBackgroundResource(R.drawable.sel_dialog_btn_center_bg);
			}
		}
		// A message text wins over customView. The custom view is added only when messageText is
		// null, and it replaces whatever msg_layout held.
		if (messageText != null) {
			((TextView)layout.findViewById(R.id.msg)).setText(messageText);
		} else if (customView != null) {
			((LinearLayout)layout.findViewById(R.id.msg_layout)).removeAllViews();
			((LinearLayout)layout.findViewById(R.id.msg_layout)).addView(customView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		dialog.setContentView(layout);
		return dialog;
	}
	
	public DialogBuilder setMessage(int resid) {
		// getText returns a CharSequence, so the cast needs the resource to be unstyled text;
		// styled text comes back as a non-String type.
		this.messageText = (String) context.getText(resid);
		return this;
	}
	
	public DialogBuilder setLeftButton(int resid, DialogInterface.OnClickListener listener) {
		this.leftText = (String) context.getText(resid);
		this.leftListener = listener;
		return this;
	}

	public DialogBuilder setAnimation(DialogAnimation value) {
		this.animation = value;
		return this;
	}

	public DialogBuilder setMessage(String message) {
		this.messageText = message;
		return this;
	}

	public DialogBuilder setLeftButton(String text, OnClickListener listener) {
		this.leftText = text;
		this.leftListener = listener;
		return this;
	}

	public DialogBuilder setTitle(int resid) {
		this.titleText = (String) context.getText(resid);
		return this;
	}

	public DialogBuilder setRightButton(int resid, OnClickListener listener) {
		this.rightText = (String) context.getText(resid);
		this.rightListener = listener;
		return this;
	}

	public DialogBuilder setTitle(String title) {
		this.titleText = title;
		return this;
	}

	public DialogBuilder setRightButton(String text, OnClickListener listener) {
		this.rightText = text;
		this.rightListener = listener;
		return this;
	}

	/**
	 * Unlike a direct build() call, this path adds the enter animation on show and makes a tap on
	 * the root layout dismiss the dialog.
	 */
	public void show() {
		final CustomDialog dialog = build();
		dialog.setOnShowListener(new ShowListener(this));
		mainLayout.setOnClickListener(new OutsideTouchListener(this, dialog));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

}
