package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat SDK's API, which can't be had here: the members the app calls.
 * {@link WXAPIFactory} makes the working one.
 */
public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
