package com.tencent.tauth;

/**
 * Stand-in for the QQ share SDK's error report, which can't be had here: the fields the app reads.
 */
public class UiError {

    public int errorCode;

    public String errorMessage;

    public String errorDetail;
}
