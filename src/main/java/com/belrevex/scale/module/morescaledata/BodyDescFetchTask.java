/*
 * Downloads the description texts for one measurement in the background. When they differ from the
 * cached list, it shows them in the fragment's KPI adapter and saves them stamped with that
 * measurement's user and time. doInBackground delegates to fetchBodyDescs, and onPostExecute
 * delegates to applyBodyDescs.
 */
package com.belrevex.scale.module.morescaledata;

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

class BodyDescFetchTask extends
		AsyncTask<Void, Integer, Boolean> {
	private final BodyInfo bodyInfo;
	private final List existingDescs;
	List<BodyDesc> bodyDescs = new ArrayList<BodyDesc>();
	final AllDataFragment fragment;

	BodyDescFetchTask(AllDataFragment fragment,
			BodyInfo bodyInfo, List existingDescs) {
		this.fragment = fragment;
		this.bodyInfo = bodyInfo;
		this.existingDescs = existingDescs;
	}

	/**
	 * Returns false on JSON or API errors. A null, empty or two-character reply such as an empty
	 * JSON object leaves bodyDescs as the empty list and still returns true.
	 */
	protected Boolean fetchBodyDescs(Void... params) {
		try {
			String json = this.fragment.bodyDescMediator
					.downloadBodyDesc(this.bodyInfo);
			LogUtil.info(AllDataFragment.TAG, "下载详细文案json= " + json);
			if (json != null && !"".equals(json)) {
				if (json.length() > 2) {
					JSONObject jo = new JSONObject(json);
					bodyDescs = JsonUtils.fromJsonList(
							jo.getString("bodyDescs"), BodyDesc.class);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (ApiException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	protected void applyBodyDescs(Boolean result) {
		// existingDescs is what getBodyDescs found in the cache, either null or empty. A null
		// cache with any download counts as different, while an empty cache with an empty download
		// counts as the same, and then nothing is shown or saved.
		if ((result) && (!this.fragment.isSameDescList(this.existingDescs, this.bodyDescs))) {
				this.fragment.bodyResultAdapter.setDescs(this.bodyDescs);
				for(BodyDesc desc:bodyDescs){
					desc.setUserId(bodyInfo.getUserId());
					desc.setTime(bodyInfo.getTime());
				}
				fragment.bodyDescMediator.saveBodyDesc(bodyDescs);
		}
		super.onPostExecute(result);
	}

	protected Boolean doInBackground(Void... params) {
		return fetchBodyDescs(params);
	}
	protected void onPostExecute(Boolean result) {
		applyBodyDescs(result);
	}
}
