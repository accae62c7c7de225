/*
 * Routes body description work between a local DAO and a REST client. Reads and saves go straight
 * to the DAO, while the download first has UserMediator validate the current user. The
 * UserMediator is fetched once from the shared MediatorManager at construction.
 */
package com.belrevex.scale.mediator;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.core.exception.NoNetworkException;
import com.belrevex.scale.model.bodydesc.BodyDesc;
import com.belrevex.scale.model.bodydesc.BodyDescDao;
import com.belrevex.scale.model.bodydesc.BodyDescRest;
import com.belrevex.scale.model.bodyinfo.BodyInfo;

import java.util.List;

public class BodyDescMediator {
	private BodyDescDao bodyDescDao;
	private UserMediator userMediator;
	private BodyDescRest bodyDescRest;

	public BodyDescMediator(BodyDescDao bodyDescDao, BodyDescRest bodyDescRest) {
		this.bodyDescDao = bodyDescDao;
		this.bodyDescRest = bodyDescRest;
		userMediator = (UserMediator) MediatorManager.getInstance(
				MainApplication.getInstance().getApplicationContext()).getMediator(
				"UserMediator");
	}

	/**
	 * Validation runs before the REST call, so a failed check stops the request; the server reply
	 * comes back as a raw string for the caller to parse.
	 */
	public String downloadBodyDesc(BodyInfo newBodyInfo) throws NoNetworkException {
		userMediator.validateCurrentUser();
		return bodyDescRest.downloadBodyDesc(newBodyInfo);
	}

	public List<BodyDesc> getBodyDesc(int userId, long time, String lang) {
		return bodyDescDao.getBodyDesc(userId, time, lang);
	}

	public boolean saveBodyDesc(List<BodyDesc> list) {
		return bodyDescDao.saveBodyDesc(list);
	}

}
