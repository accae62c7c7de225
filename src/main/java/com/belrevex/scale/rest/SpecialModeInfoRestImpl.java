/*
 * Server client for special-mode records. It uses the same endpoints, token handling and request
 * shapes as the body-info client, and returns raw response strings.
 */
package com.belrevex.scale.rest;

import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.core.http.HttpUtils;
import com.belrevex.scale.core.json.JsonUtils;
import com.belrevex.scale.model.specialmodeinfo.SpecialModeInfoRest;
import com.belrevex.scale.model.specialmodeinfo.SpeciclModeInfo;

import java.util.List;

public class SpecialModeInfoRestImpl implements SpecialModeInfoRest {

    @Override
    public String downloadExercise(long begin, int pageIndex) {
        String token = SharedPrefs.getString("token", null);
        // Same endpoint, parameters and page size of 10 as BodinfoRestImpl.downloadExercise.
        return HttpUtils.postKeyValues("http://api.scale.example/magic/s/v1/scale/getBodyInfos", 
                new String[]{"token", "begin", "pageIndex", "pageSize"}, new Object[]{token, begin, pageIndex, 10});
    }

    @Override
    public String uploadSpecialModeInfo(List<SpeciclModeInfo> speciclModeInfos) {
        String token = SharedPrefs.getString("token", null);
        // The special-mode list is serialized to one JSON string and posted under the "bodyInfos"
        // key to the body-info upload endpoint.
        return HttpUtils.postKeyValues("http://api.scale.example/magic/s/v1/scale/uploadBodyInfos", 
                new String[]{"token", "bodyInfos"}, new Object[]{token, JsonUtils.toJson(speciclModeInfos)});
    }

}
