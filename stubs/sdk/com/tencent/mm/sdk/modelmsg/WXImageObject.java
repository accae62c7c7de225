package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's image object, which can't be had here: a local image file to share.
 */
public class WXImageObject {

    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
