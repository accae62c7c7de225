/*
 * Declares one server call that returns the last-modified time.
 */
package com.belrevex.scale.model.sync;

import org.json.JSONException;

public interface SyncRest {
	
	/**
	 * 获取最后编辑时间
	 */
	public long getLastModifyTime() throws JSONException;
}
