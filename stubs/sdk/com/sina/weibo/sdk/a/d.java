package com.sina.weibo.sdk.a;

/**
 * Stand-in for the Weibo SDK's authorisation listener, which can't be had here: complete {@code a(Bundle)},
 * cancel {@code a()}, error {@code a(c)}.
 */
public interface d {

    void a(android.os.Bundle values);

    void a();

    void a(com.sina.weibo.sdk.b.c e);
}
