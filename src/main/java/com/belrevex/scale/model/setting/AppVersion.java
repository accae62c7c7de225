/*
 * Describes one released app version as the server reports it: name and numeric code, a download
 * address, a creation time, a forced-update flag and a list of update notes. The notes list is
 * never created here, so it has to be set through setUpdateDescList before addUpdateDescList is
 * called. Without duplicates, addUpdateDescList can add notes one at a time.
 */
package com.belrevex.scale.model.setting;

import java.io.Serializable;
import java.util.List;

public class AppVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String newVersion; // 最新版本的名字
	private int versionCode; // 最新版本的code
	private String facility;
	public List<UpdateDesc> updateDescList;// 更新提示信息
	public String updateUrl; // 更新的下载地址
	public String createTime;// 更新后的版本信息创建的时间
	/**
	 * Stored as an int; its values are not checked here.
	 */
	private int isForcedUpdating; // 是否强制更新

	/**
	 * Adds a note only when the list holds no equal note, and UpdateDesc.equals compares ids
	 * alone. For example, adding two notes that both have id 3 keeps only the first, even if their
	 * texts differ.
	 */
	public void addUpdateDescList(UpdateDesc updateDesc){
		if(!getUpdateDescList().contains(updateDesc)){
			getUpdateDescList().add(updateDesc);
		}
	}
	
	public String getCreateTime() {
		return createTime;
	}

	public String getFacility() {
		return facility;
	}

	public int getId() {
		return id;
	}

	public int getIsForcedUpdating() {
		return isForcedUpdating;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public List<UpdateDesc> getUpdateDescList() {
		return updateDescList;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setFacility(String facility) {
		this.facility = facility;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsForcedUpdating(int isForcedUpdating) {
		this.isForcedUpdating = isForcedUpdating;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public void setUpdateDescList(List<UpdateDesc> updateDescList) {
		this.updateDescList = updateDescList;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	
}
