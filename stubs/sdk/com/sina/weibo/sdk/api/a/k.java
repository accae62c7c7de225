package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for the Weibo SDK's send request, which can't be had here: transaction {@code a} and message
 * {@code b}.
 */
public class k {

    public String a;

    public com.sina.weibo.sdk.api.h b;
}
