package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's message of several parts, which can't be had here: text {@code a} and
 * image {@code b}.
 */
public class h {

    public TextObject a;

    public ImageObject b;
}
