/*
 * Dialog that offers take photo, choose photo and cancel for changing the avatar. Each button maps
 * to a protected hook that does nothing here. The actions, including dismissing on cancel, come
 * from subclasses that override onTakePhoto, onChoosePhoto and onCancel.
 */
package com.belrevex.scale.module.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.belrevex.scale.R;

/**
 * 修改头像操作对话框
 */
public class AvatarDialog extends Dialog implements View.OnClickListener {

    private LayoutInflater inflater;

    public AvatarDialog(Context context, int theme) {
        super(context, theme);
        this.inflater = LayoutInflater.from(context);
    }

    protected void onTakePhoto() {
    }

    protected void onChoosePhoto() {
    }

    protected void onCancel() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                onCancel();
                break;
            case R.id.take_photo:
                onTakePhoto();
                break;
            case R.id.choose_photo:
                onChoosePhoto();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(inflater.inflate(R.layout.dialog_modify_avatar,
                null));
        Button takePhoto = (Button) findViewById(R.id.take_photo);
        Button choosePhoto = (Button) findViewById(R.id.choose_photo);
        Button cancel = (Button) findViewById(R.id.cancel);
        takePhoto.setOnClickListener(this);
        choosePhoto.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }
}
