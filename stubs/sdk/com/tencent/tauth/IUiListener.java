package com.tencent.tauth;

/**
 * Stand-in for the QQ share SDK's result listener, which can't be had here: the members the app implements.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
