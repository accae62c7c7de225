package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's message, which can't be had here: the fields the app sets.
 */
public class WXMediaMessage {

    public WXImageObject mediaObject;

    public String description;

    public byte[] thumbData;
}
