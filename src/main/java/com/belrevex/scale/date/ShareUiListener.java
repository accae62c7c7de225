/*
 * Callback for the Tencent share calls that only logs cancel, completion and error under the tag
 * "ShareUtil". The completion response is logged only when it is a JSONObject.
 */
package com.belrevex.scale.date;

import com.belrevex.scale.core.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class ShareUiListener implements IUiListener {

	@Override
	public void onCancel() {
		LogUtil.info("ShareUtil","onCancel");
		
	}

	@Override
	public void onComplete(Object o) {
		LogUtil.info("ShareUtil","onComplete");
		if (o instanceof JSONObject) {
			JSONObject json = (JSONObject) o;
			LogUtil.info("ShareUtil","response = " + json.toString());
		}
		
	}

	@Override
	public void onError(UiError e) {
		LogUtil.info("ShareUtil","onError:code:" + e.errorCode + "+msg:"
				+ e.errorMessage + "+ detail:" + e.errorDetail);
		
	}


}
