/*
 * Handles the three outcomes of the Weibo authorization started by WeiboAuthActivity. On
 * completion it builds a token from the returned bundle; if token.a() is true it saves the token,
 * shows a toast and calls back into the activity to share. Failure, cancel and exception each show
 * a toast and finish the activity.
 */
package com.belrevex.scale.module.share;

import android.os.Bundle;
import android.text.TextUtils;

import com.belrevex.scale.R;
import com.belrevex.scale.core.Toaster;
import com.sina.weibo.sdk.a.d;

/**
 * 微博认证授权回调类。
 */
class WeiboAuthListener implements d {

	/**
	 * Holds the activity whose fields supply the context, image path and text for the share.
	 */
	final WeiboAuthActivity activity;
	
	WeiboAuthListener(WeiboAuthActivity activity) {
		this.activity = activity;
	}
		
    /**
     * 认证完成后回调函数，授权有效时保存授权信息并分享
     */
    @Override
    public void a(Bundle values) {
        com.sina.weibo.sdk.a.a_2 token = com.sina.weibo.sdk.a.a_2.a(values);
        if (token.a()) {
        	WeiboTokenStore.saveToken(activity.hostActivity, token);
        	Toaster.show(R.string.share_auth_success, activity.hostActivity);
        	// Shares using the same path and text that onCreate read from the intent.
        	activity.shareToSinaWeibo(activity.hostActivity, activity.imagePath, activity.shareContent);
        } else {
        	String code = values.getString("code");
            String message = activity.getString(R.string.share_auth_fail);
            if (!TextUtils.isEmpty(code)) {
                // For example, a failure text of "Auth failed" with code "21327" gives "Auth
                // failed code: 21327"; an empty or missing code adds nothing.
                message = message + " code: " + code;
            }
            Toaster.show(message, activity.hostActivity);
            activity.finish();
        }
    }

    /**
     * 取消授权后回调函数
     */
    @Override
    public void a() {
    	Toaster.show(R.string.share_auth_cancel, activity.hostActivity);
    	activity.finish();
    }

    /**
     * 授权过程发生异常回调函数
     */
    @Override
    public void a(com.sina.weibo.sdk.b.c e) {
    	e.printStackTrace();
    	Toaster.show(R.string.share_auth_exception, activity.hostActivity);
    	// All non-success paths end by finishing, so the user never stays on the blank auth
    	// screen.
    	activity.finish();
	}   
}
