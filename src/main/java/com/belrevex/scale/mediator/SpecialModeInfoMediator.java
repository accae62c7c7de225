/*
 * Forwards the current special-mode type and a weight value to SpecialModeInfoDao; none of its
 * methods reach the network. Building it also fetches UserMediator from MediatorManager, which
 * caches that mediator if it was not already built.
 */
package com.belrevex.scale.mediator;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.model.specialmodeinfo.SpecialModeInfoDao;
import com.belrevex.scale.model.specialmodeinfo.SpecialModeInfoRest;

public class SpecialModeInfoMediator {
	private SpecialModeInfoDao specialModeInfoDao;
	private SpecialModeInfoRest specialModeInfoRest;
	private UserMediator userMediator;

	public SpecialModeInfoMediator(SpecialModeInfoDao speciclModeInfoDao,
			SpecialModeInfoRest speciclModeInfoRest) {
		this.specialModeInfoDao = speciclModeInfoDao;
		this.specialModeInfoRest = speciclModeInfoRest;
		this.userMediator = (UserMediator) MediatorManager.getInstance(
				MainApplication.getInstance().getApplicationContext()).getMediator(
				"UserMediator");
	}

	public void setCurrType(int type) {
		specialModeInfoDao.setCurrType(type);
	}
	
	public int getCurrType(){
		return specialModeInfoDao.getCurrType();
	}
	
	public void setWeight(float weight){
		specialModeInfoDao.setWeight(weight);
	}

}
