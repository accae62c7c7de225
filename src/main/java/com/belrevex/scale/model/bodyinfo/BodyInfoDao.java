/*
 * Declares storage for BodyInfo records keyed by user id. It saves records singly, from the
 * network or only where absent. It reads them latest, by day, span or count, builds
 * AnalysisBodyResult lists, manages the modify flag, moves records between user ids and deletes
 * them.
 */
package com.belrevex.scale.model.bodyinfo;

import com.belrevex.scale.model.user.User;

import java.util.List;

public interface BodyInfoDao {

	boolean saveBodyInfo(BodyInfo bodyInfo);
	
	boolean saveBodyInfoFromNet(BodyInfo bodyInfo);
	
	BodyInfo getLastBodyInfo(int userId);
	
	void saveIfNotExist(List<BodyInfo> items);

	List<BodyInfo> getBodyInfoOneDay(int userId, long time);
	
	public List<BodyInfo> getBodyInfoManyDays(int userId, int days, boolean isDataProcess);
	
	public List<BodyInfo> getBodyInfoBaseAnyTime(int userId, int count, long time);
	
	public List<BodyInfo> getBodyInfo(int userId);
	
	List<AnalysisBodyResult> analysisBodyInfo(
			User user, BodyInfo bodyInfo);

	void markAllModified();

	boolean setBodyinfoIsModify(int userId);

	void updateBodyInfoUserId(int oldUserId, int newUserId);
	List<BodyInfo> getNewBodyInfo(int userID);

	List<String> getValidDataList(int userId);
	void deleteUserScaleData(int userId);
}
