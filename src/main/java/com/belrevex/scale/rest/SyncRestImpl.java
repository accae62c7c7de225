/*
 * Fetches the server's last modification time for the user's scale data, using the saved token, so
 * callers can compare it with local data.
 */
package com.belrevex.scale.rest;

import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.core.http.HttpUtils;
import com.belrevex.scale.model.sync.SyncRest;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncRestImpl implements SyncRest {

    @Override
    public long getLastModifyTime() throws JSONException {
        String token = SharedPrefs.getString("token", null);
        String responseResult = HttpUtils.postKeyValues("http://api.scale.example/magic/s/v1/scale/getLastModifyTime", 
                new String[]{"token"}, new Object[]{token});
        // A null or empty response yields -1. A non-empty response without "lastModifyTime", or
        // one that is not valid JSON, throws JSONException to the caller.
        if (responseResult!=null && responseResult.length() > 0) {
            JSONObject json = new JSONObject(responseResult);
            return json.getLong("lastModifyTime");
        }
        return -1;
    }

}
