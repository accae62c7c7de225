package com.belrevex.scale.module.usermanager;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.scale.date.ImageCallback;
import com.belrevex.scale.module.component.CircleImageView;
import com.belrevex.scale.module.component.SwitchButton;

/**
 * Caches a user row's child views. A row's avatar, once loaded, is set on this row's own view.
 */
class UserViewHolder implements ImageCallback {
    final UserListAdapter owner;

    CircleImageView avatar;

    TextView nickname;

    TextView account;

    ImageView deleteButton;

    SwitchButton selectSwitch;

    UserViewHolder(UserListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onImageLoaded(Drawable drawable, String imageUrl) {
        if (drawable != null) {
            avatar.setImageDrawable(drawable);
        }
    }
}
