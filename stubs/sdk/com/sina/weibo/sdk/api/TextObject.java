package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's text object, which can't be had here: {@code g} is the text to post.
 */
public class TextObject {

    public String g;
}
