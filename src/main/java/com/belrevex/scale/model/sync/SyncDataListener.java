/*
 * Callbacks a data sync reports through: success, failure, and upload progress.
 */
package com.belrevex.scale.model.sync;

public interface SyncDataListener {
	/**
	 * 下载数据成功后回调
	 */
	public void onSuccess();
	
	/**
	 * 下载失败后回调
	 */
	public void onFaile();
	
	/**
	 * 上传数据进度更新回调函数
	 */
	public void onProgressUpdate(int percent);
}
