/*
 * Asks the update server whether a newer build exists for this app's version code and channel.
 * checkNewVersion posts those values, parses the "appVersion" object from the reply, caches it for
 * getAppVersion, and records whether it is newer.
 */
package com.belrevex.scale.mediator;

import android.content.Context;

import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.exception.NoNetworkException;
import com.belrevex.scale.core.http.HttpUtils;
import com.belrevex.scale.core.json.JsonUtils;
import com.belrevex.scale.date.AppInfo;
import com.belrevex.scale.date.DeviceInfo;
import com.belrevex.scale.model.setting.AppVersion;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionMediator {
    private boolean hasNewVersion;
    private AppVersion appVersion;

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    public boolean checkNewVersion(Context context) throws NoNetworkException {
        int versionCode = AppInfo.getVersionCode(context);
        String appChannel = DeviceInfo.getChannel();
        LogUtil.info("VersionMediator", "versionCode = " + versionCode + ", appChannel = " + appChannel);
        
        String url = "http://api.scale.example/magic/s/v1/setting/newVersion";
        
        // deviceCode and appType are fixed values sent with every request.
        String resultString = HttpUtils.postKeyValues(url, new String[]{"deviceCode","appType","versionCode","appChannel"}, new Object[]{1,"lepaoscale",versionCode,appChannel});

        try {
            JSONObject result = new JSONObject(resultString);
            String appVersionJson = result.getString("appVersion");
            AppVersion appVersion = JsonUtils.fromJson(appVersionJson, AppVersion.class);
            if (appVersion != null) {
                int newVersionCode = appVersion.getVersionCode();
                setAppVersion(appVersion);
                LogUtil.info("VersionMediator", "newVersionCode = " + newVersionCode);
                // True only when the server's code is strictly greater; installed 12 and server 13
                // gives true, while 12 gives false. If the parsed version is null, the flag keeps
                // its earlier value, which is false before any success.
                hasNewVersion = newVersionCode > versionCode;
            }
            return hasNewVersion;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, such as a malformed reply or a missing "appVersion",
        // which is reported as NoNetworkException.
        throw new NoNetworkException();
    }
}
