/*
 * Fronts the body measurement records: most methods hand straight through to BodyInfoDao, and the
 * network methods use BodyinfoRest after UserMediator validates the current user.
 * uploadNewBodyInfo ties both sides together: it reads the records the DAO returns as new for a
 * user, sends them, then calls setBodyinfoIsModify for that user.
 */
package com.belrevex.scale.mediator;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.exception.NoNetworkException;
import com.belrevex.scale.model.bodyinfo.AnalysisBodyResult;
import com.belrevex.scale.model.bodyinfo.BodyInfo;
import com.belrevex.scale.model.bodyinfo.BodyInfoDao;
import com.belrevex.scale.model.bodyinfo.BodyinfoRest;
import com.belrevex.scale.model.user.User;

import java.util.ArrayList;
import java.util.List;

public class BodyInfoMediator {
	private BodyInfoDao bodyInfoDao;
	private UserMediator userMediator;
	private BodyinfoRest bodyInfoRest;

	public BodyInfoMediator(BodyInfoDao bodyInfoDao, BodyinfoRest bodyInfoRest) {
		this.bodyInfoDao = bodyInfoDao;
		this.bodyInfoRest = bodyInfoRest;
		userMediator = (UserMediator) MediatorManager.getInstance(
				MainApplication.getInstance().getApplicationContext()).getMediator(
				"UserMediator");
	}

	/**
	 * pageIndex starts at 0; SyncMediator steps it up to the pageCount the server returns, passing
	 * the same lastSyncTime for every page.
	 */
	public String downloadExercise(long lastSyncTime, int pageIndex) throws NoNetworkException {
		userMediator.validateCurrentUser();
		return bodyInfoRest.downloadExercise(lastSyncTime, pageIndex);
	}
	

	public List<BodyInfo> getBodyInfo(int userId) {
		return bodyInfoDao.getBodyInfo(userId);
	}

	public List<BodyInfo> getBodyInfoBaseAnyTime(int aUserId, int aTimeRange, long anyTime) {
		return bodyInfoDao.getBodyInfoBaseAnyTime(aUserId, aTimeRange, anyTime);
	}

	public List<BodyInfo> getBodyInfoOneDay(int aUserId, long dateTime) {
		return bodyInfoDao.getBodyInfoOneDay(aUserId, dateTime);
	}

	public List<AnalysisBodyResult> analysisBodyInfo(User mUser, BodyInfo info) {
		return bodyInfoDao.analysisBodyInfo(mUser, info);
	}
	
	/**
	 * Called by SyncMediator to store each downloaded page of server records.
	 */
	public void saveIfNotExist(List<BodyInfo> newBodyInfos) {
		bodyInfoDao.saveIfNotExist(newBodyInfos);
	}

	public boolean saveBodyInfo(BodyInfo bodyInfo) {
		return bodyInfoDao.saveBodyInfo(bodyInfo);
	}
	
	public BodyInfo getLastBodyInfo(int aUserId){
		return bodyInfoDao.getLastBodyInfo(aUserId);
	}
	
	public List<String> getValidDataList(int aUserId){
		return bodyInfoDao.getValidDataList(aUserId);
	}

	public List<BodyInfo> getNewBodyInfo(int aUserId) {
		return bodyInfoDao.getNewBodyInfo(aUserId);
	}

	public boolean setBodyinfoIsModify(int userId) {
		return bodyInfoDao.setBodyinfoIsModify(userId);
	}

	/**
	 * The cast assumes the DAO hands back an ArrayList. An empty list returns early, so no request
	 * is sent and nothing is marked. Otherwise the response is only logged, and
	 * setBodyinfoIsModify runs for the user whenever the REST call returns without throwing.
	 */
	public void uploadNewBodyInfo(int userId) throws NoNetworkException {
		userMediator.validateCurrentUser();
		ArrayList<BodyInfo> newBodyInfos = (ArrayList<BodyInfo>) getNewBodyInfo(userId);
		LogUtil.info("BodyInfoMediator", "有多少条健康数据上传   " + newBodyInfos.size());
		if(newBodyInfos.size()==0||newBodyInfos==null){
			return;
		}
		String responseString = bodyInfoRest.uploadBodyinfo(newBodyInfos);
		LogUtil.info("BodyInfoMediator", "上传健康数据json= " + responseString);
		setBodyinfoIsModify(userId);
	}

}
