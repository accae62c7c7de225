/*
 * Builds and caches the app's mediator objects by string key, wiring each with the DAO from
 * DaoManager and the REST client from RestManager that it needs. One process-wide instance is
 * created lazily by getInstance and owns one DaoManager and one RestManager. Mediator constructors
 * call back into getInstance().getMediator for their own dependencies, so building
 * BodyInfoMediator, BodyDescMediator or SpecialModeInfoMediator also caches UserMediator, and
 * SyncMediator pulls in both BodyInfoMediator and UserMediator.
 */
package com.belrevex.scale.mediator;

import android.content.Context;
import android.util.Log;

import com.belrevex.scale.database.DaoManager;
import com.belrevex.scale.model.bodydesc.BodyDescDao;
import com.belrevex.scale.model.bodydesc.BodyDescRest;
import com.belrevex.scale.model.bodyinfo.BodyInfoDao;
import com.belrevex.scale.model.bodyinfo.BodyinfoRest;
import com.belrevex.scale.model.order.OrderBodyInfoDao;
import com.belrevex.scale.model.specialmodeinfo.SpecialModeInfoDao;
import com.belrevex.scale.model.specialmodeinfo.SpecialModeInfoRest;
import com.belrevex.scale.model.sync.SyncRest;
import com.belrevex.scale.model.user.UserDao;
import com.belrevex.scale.model.user.UserRest;
import com.belrevex.scale.rest.RestManager;

import java.util.HashMap;
import java.util.Map;

public class MediatorManager<T> {
	private DaoManager dbHelper;
	private RestManager networkClient;
	public String tag = "MediatorManager";

	private MediatorManager(Context context) {
		this.dbHelper = new DaoManager(context);
		this.networkClient = new RestManager();
	}

	/**
	 * Keyed by the string passed to getMediator, so each key maps to one shared mediator for the
	 * life of the process.
	 */
	Map<String, Object> mediators = new HashMap<String, Object>();

	/**
	 * Keys are matched exactly; the order-body mediator is registered under "OrderBIMediator", not
	 * its class name. An unknown key is logged and yields null.
	 */
	private Object createMediator(String className) {
		
		Object mediator = null;
		if (className.equals("UserMediator")) {
			UserDao userDao = (UserDao) this.dbHelper.getDao("UserDao");
			UserRest userRest = (UserRest) this.networkClient
					.getRest("UserRest");
			mediator = new UserMediator(userDao, userRest);
		} else if (className.equals("BodyInfoMediator")) {
			BodyInfoDao bodyInfoDao = (BodyInfoDao) this.dbHelper
					.getDao("BodyInfoDao");
			BodyinfoRest bodyInfoRest = (BodyinfoRest) this.networkClient
					.getRest("BodyinfoRest");
			mediator = new BodyInfoMediator(bodyInfoDao, bodyInfoRest);
		} else if (className.equals("BodyDescMediator")) {
			BodyDescDao bodyDescDao = (BodyDescDao) this.dbHelper
					.getDao("BodyDescDao");
			BodyDescRest bodyDescRest = (BodyDescRest) this.networkClient
					.getRest("BodyDescRest");
			mediator = new BodyDescMediator(bodyDescDao,bodyDescRest);
		} else if (className.equals("OrderBIMediator")) {
			OrderBodyInfoDao orderBodyInfoDao = (OrderBodyInfoDao)this.dbHelper.getDao("OrderBodyInfoDao");
			mediator = new OrderBodyInfoMediator(orderBodyInfoDao);
		} else if (className.equals("SettingMediator")) {
			mediator = new SettingMediator();
		} 
		else if (className.equals("VersionMediator")) {
			mediator = new VersionMediator();
		}
		else if (className.equals("SyncMediator")) {
			SyncRest syncRest = (SyncRest) this.networkClient
					.getRest("SyncRest");
			mediator = new SyncMediator(syncRest);
		}
		else if (className.equals("SpecialModeInfoMediator")) {
			SpecialModeInfoDao speciclModeInfoDao = (SpecialModeInfoDao)this.dbHelper.getDao("SpeciclModeInfoDao");
			SpecialModeInfoRest speciclModeInfoRest = (SpecialModeInfoRest)this.networkClient.getRest("SpeciclModeInfoRest");
			mediator = new SpecialModeInfoMediator(speciclModeInfoDao,speciclModeInfoRest);
		}else {
			Log.e(tag, "cann't initMediator" + className);
		}
		return mediator;
	}

	/**
	 * A null from createMediator is stored too, but a stored null looks the same as a miss, so
	 * each later call for that key tries creation again. Callers cast the result to the mediator
	 * type themselves.
	 */
	public Object getMediator(String className) {
		if (className == null)
			throw new IllegalArgumentException("name can not be null");
		Object mediator = mediators.get(className);

		if (mediator == null) {
			mediator = createMediator(className);
			mediators.put(className, mediator);
		}

		return mediator;
	}

	private static MediatorManager instance;

	@SuppressWarnings("unchecked")
	public static MediatorManager getInstance(Context context) {
		if (instance == null) {
			synchronized (MediatorManager.class) {
				if (instance == null) {
					instance = new MediatorManager(context);
				}
			}
		}

		return instance;
	}

}
