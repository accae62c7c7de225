/*
 * Downloads body descriptions for one BodyInfo on a background thread and parses them. On the UI
 * thread it pushes them to MainFragment's adapter and saves them, but only when they differ from
 * the list already shown. doInBackground delegates to parseBodyDescs and onPostExecute to
 * handleResult. The bodyDescs field carries the parsed list from one to the other.
 */
package com.belrevex.scale.module.home;

import android.os.AsyncTask;

import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.json.JsonUtils;
import com.belrevex.scale.model.bodydesc.BodyDesc;
import com.belrevex.scale.model.bodyinfo.BodyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ParseBodyDescTask extends AsyncTask<Void, Void, Boolean> {

    final MainFragment owner;
    /**
     * Starts empty and is replaced only when the reply has a bodyDescs field, so a true result
     * from a short or blank reply leaves it empty.
     */
    List<BodyDesc> bodyDescs = new ArrayList<BodyDesc>();
    private final List destList;
    private final BodyInfo bodyInfo;

    /**
     * 构造器
     *
     * @param owner 外部类
     * @param bodyInfo 身体情况
     * @param destList 当前的描述列表
     */
    ParseBodyDescTask(MainFragment owner, BodyInfo bodyInfo, List destList) {
        this.owner = owner;
        this.bodyInfo = bodyInfo;
        this.destList = destList;
    }

    /**
     * 解析BodyDesc
     *
     * @param args 忽略
     */
    protected Boolean parseBodyDescs(Void... args) {
        // Returns false only when the mediator throws ApiException or the JSON is malformed or
        // lacks bodyDescs. A null, empty or two-character reply such as {} is skipped but still
        // returns true.
        Boolean result = false;
        try {
            // 下载获取Json字段
            String jsonStr = owner.bodyDescMediator.downloadBodyDesc(bodyInfo);
            LogUtil.info(owner.tag, "下载详细文案json= " + jsonStr);

            // 解析Json字段
            if (jsonStr != null && !"".equals(jsonStr) && jsonStr.length() > 2) {
                JSONObject srcJson = new JSONObject(jsonStr);
                String jsonList = srcJson
                        .getString("bodyDescs");
                bodyDescs = JsonUtils.fromJsonList(jsonList,
                        BodyDesc.class);
            }

            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 处理解析结果
     *
     * @param result 解析结果
     */
    protected void handleResult(Boolean result) {
        // Runs on the UI thread. Each description is stamped with the user id and time of the
        // measured BodyInfo before the whole list is saved.
        if (result.booleanValue() && !owner.isSameDescs(destList, bodyDescs)) {
            // 通知界面更新
            owner.adapter.setDescs(bodyDescs);

            // 保存描述
            for (BodyDesc desc : bodyDescs) {
                desc.setUserId(bodyInfo.getUserId());
                desc.setTime(bodyInfo.getTime());
            }

            owner.bodyDescMediator.saveBodyDesc(bodyDescs);
        }

        super.onPostExecute(result);
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        return parseBodyDescs(args);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }
}
