package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat SDK's factory, which can't be had here. Its API asks the package manager whether
 * WeChat (com.tencent.mm) is installed, and hands a request to it as an intent carrying the image path, the
 * text, the thumbnail and the scene; it reports whether an app took it.
 */
public class WXAPIFactory {

    public static final String WX_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {

            private String registeredAppId;

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WX_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("appId", registeredAppId)
                        .putExtra("transaction", req.transaction)
                        .putExtra("scene", req.scene)
                        .putExtra("imagePath", req.message.mediaObject.imagePath)
                        .putExtra("description", req.message.description)
                        .putExtra("thumbData", req.message.thumbData);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
