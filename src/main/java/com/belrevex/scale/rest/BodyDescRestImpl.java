/*
 * Requests the server's description of a single body measurement. The saved token, a language code
 * and the measurement serialized as JSON are posted, and the raw response is returned.
 */
package com.belrevex.scale.rest;

import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.core.http.HttpUtils;
import com.belrevex.scale.core.json.JsonUtils;
import com.belrevex.scale.date.LanguageUtils;
import com.belrevex.scale.model.bodydesc.BodyDescRest;
import com.belrevex.scale.model.bodyinfo.BodyInfo;

public class BodyDescRestImpl implements BodyDescRest {

    @Override
    public String downloadBodyDesc(BodyInfo bodyInfo) {
        String token = SharedPrefs.getString("token", null);
        // Any language other than English falls back to "zh".
        String language = LanguageUtils.isEnglish()?"en":"zh";
        return HttpUtils.postKeyValues("http://api.scale.example/magic/s/v1/scale/getBodyDesc", new String[]{"token", "language", "bodyInfo"}, new Object[]{token, language, JsonUtils.toJson(bodyInfo)});
    }

}
