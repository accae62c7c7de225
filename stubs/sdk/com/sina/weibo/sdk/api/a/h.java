package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for the Weibo SDK's response handler, which can't be had here: the member the app implements.
 */
public interface h {

    void a(e response);
}
