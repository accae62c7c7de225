package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for the Weibo SDK's response, which can't be had here: {@code b} is 0 sent, 1 cancelled,
 * 2 failed.
 */
public class e {

    public int b;
}
