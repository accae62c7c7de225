/*
 * Persists a token as three entries, "uid", "access_token" and "expires_in", in the
 * "com_weibo_sdk_android" preferences file. Load and save must keep the same file name and keys.
 */
package com.belrevex.scale.module.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存授权认证信息的帮助类
 */
public class WeiboTokenStore {
	public static com.sina.weibo.sdk.a.a_2 loadToken(Context context) {
		if (context == null) {
			return null;
		}

		// For a non-null context a token is always returned; when nothing was saved it holds two
		// empty strings and an expiry of 0.
		com.sina.weibo.sdk.a.a_2 token = new com.sina.weibo.sdk.a.a_2();
		SharedPreferences sp = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
		token.a(sp.getString("uid", ""));
		token.b(sp.getString("access_token", ""));
		token.a(sp.getLong("expires_in", 0));
		return token;
	}

	public static void saveToken(Context context, com.sina.weibo.sdk.a.a_2 token) {
		if (context == null || token == null) {
			return;
		}
		
		SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
		editor.putString("uid", token.b());
		editor.putString("access_token", token.c());
		editor.putLong("expires_in", token.d());
		// commit writes synchronously, so the token can be read back right after this returns.
		editor.commit();
	}
}
