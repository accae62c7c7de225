package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK's access token, which can't be had here. {@code a(Bundle)} reads an
 * authorisation result (uid, access_token, expires_in in seconds); {@code a()} is true while the token is
 * set and not expired. Setters {@code a(String)}, {@code b(String)}, {@code a(long)} match getters
 * {@code b()}, {@code c()}, {@code d()}.
 */
public class a_2 {

    private String uid = "";

    private String token = "";

    private long expiresTime;

    public static a_2 a(Bundle values) {
        a_2 accessToken = new a_2();
        accessToken.a(values.getString("uid", ""));
        accessToken.b(values.getString("access_token", ""));
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            accessToken.a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        }
        return accessToken;
    }

    public boolean a() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public void a(String uid) {
        this.uid = uid;
    }

    public void b(String token) {
        this.token = token;
    }

    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public String b() {
        return uid;
    }

    public String c() {
        return token;
    }

    public long d() {
        return expiresTime;
    }
}
