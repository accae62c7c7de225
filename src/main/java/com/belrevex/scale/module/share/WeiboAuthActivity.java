/*
 * Starts a Weibo share from intent extras "imgPath" and "content". onCreate loads the stored
 * token; if it is non-null and token.a() is true, it shares at once, otherwise it starts the SDK
 * authorization and lets WeiboAuthListener share afterwards. Authorization results return through
 * onActivityResult, and share results through onNewIntent into a(e), which shows a toast for the
 * status and finishes. The listener reads hostActivity, imagePath and shareContent directly, so
 * these fields must be set before authorization starts.
 */
package com.belrevex.scale.module.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.analytics.agent.AnalyticsAgent;
import com.belrevex.scale.R;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.date.BitmapUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.a.e;
import com.sina.weibo.sdk.api.a.h;
import com.sina.weibo.sdk.api.a.i;
import com.sina.weibo.sdk.api.a.k;
import com.sina.weibo.sdk.api.a.q;

/**
 *	微博分享入口，包括认证和分享
 */
public class WeiboAuthActivity extends Activity implements h {
	/**
	 * Package-visible so WeiboAuthListener can use this activity as the context for toasts and
	 * saving the token.
	 */
	Activity hostActivity = this;
	
	private com.sina.weibo.sdk.a.b weiboAuth; // 微博授权对象
	private i shareApi; // 微博分享对象
	private com.sina.weibo.sdk.a.a.a ssoHandler;
	
	/**
	 * Read by WeiboAuthListener after a successful authorization to run the same share.
	 */
	String imagePath;
	String shareContent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_auth);

		if (getIntent().hasExtra("imgPath")) {
			imagePath = getIntent().getStringExtra("imgPath");
		} else {
			// A null path makes shareToSinaWeibo send text only.
			imagePath = null;
		}
		// Stays null when the "content" extra is absent.
		shareContent = getIntent().getStringExtra("content");

		// create the object for share
		shareApi = q.a(this, "YOUR_WEIBO_APP_KEY");
		shareApi.a();

		// check if auth token exist
		com.sina.weibo.sdk.a.a_2 token = WeiboTokenStore.loadToken(this);
		// loadToken returns null only for a null context, so in practice token.a() decides which
		// branch runs.
		if (token != null && token.a()) {
			shareToSinaWeibo(this, imagePath, shareContent);
		} else {
			// create the object for auth
			weiboAuth = new com.sina.weibo.sdk.a.b(hostActivity, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			// ssoHandler is created only in this branch, so it stays null when a stored token was
			// used.
			ssoHandler = new com.sina.weibo.sdk.a.a.a(hostActivity, weiboAuth);
			ssoHandler.a(new WeiboAuthListener(this));
		}
	}

	// 微博认证授权回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without the null check, any activity result after the direct-share path would throw.
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The intent then goes to shareApi.a with this activity as the handler; that is how a(e)
		// gets called.
		super.onNewIntent(intent);
        // 接收微博客户端返回的分享结果
        shareApi.a(intent, this);
	}
	
	// 微博分享的回调接口
	@Override
	public void a(e response) {
		LogUtil.info("WeiboAuthActivity", "onResponse performed");
		// Only codes 0, 1 and 2 show a toast; any other value still reaches finish.
		switch (response.b) {
			case 0:
				// 分享成功
				Toaster.show(R.string.share_success, this);
				break;
			case 1:
				// 分享取消
				Toaster.show(R.string.share_cancel, this);
				break;
			case 2:
				// 分享失败
				Toaster.show(R.string.share_fail, this);
				break;
		}
		// The activity closes after every response, whatever the code.
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent sees each visible period.
		AnalyticsAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}
	
	/**
	 * 进行微博分享
	 */
	final void shareToSinaWeibo(Activity context, String shareImgPath, String content) {
		// Builds a message with the text object in field a and an optional image in field b, wraps
		// it in a request, and sends it through shareApi.
		LogUtil.info("WeiboAuthActivity", "shareToSinaWeibo: imgPath = " + shareImgPath);
		
        // 初始化微博的分享消息
		com.sina.weibo.sdk.api.h weiboMessage = new com.sina.weibo.sdk.api.h();
        
        // 添加文字分享
        TextObject textObject = new TextObject();
        textObject.g = content;
        weiboMessage.a = textObject;
        
        // 添加图片分享
        if (shareImgPath != null) {
            ImageObject imageObject = new ImageObject();
            Bitmap bitmap = BitmapUtils.decodeFile(shareImgPath);
            // The bitmap is recycled right after this call returns, so anything imageObject.a
            // needs from the pixels must be taken before then.
            imageObject.a(bitmap);
            weiboMessage.b = imageObject;
            bitmap.recycle();
        }
                
        // 初始化从第三方到微博的消息请求
        k request = new k();
        // The request's a field is the current time in milliseconds as text, so requests made in
        // the same millisecond get the same value.
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = weiboMessage;
		
        // 发送请求消息到微博，唤起微博分享界面
        shareApi.a(request);
	}
}
