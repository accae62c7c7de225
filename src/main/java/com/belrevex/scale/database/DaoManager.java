/*
 * Opens the app database once per DaoManager instance and hands out DAO objects by string key.
 * getDao creates each DAO on its first request through createDao and caches it, so later calls
 * with the same key return the same instance. All DAOs created here share one writable database
 * handle.
 */
package com.belrevex.scale.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DaoManager {
    public String tag = "MediatorManager";
    private SQLiteDatabase database;
    private DatabaseHelper databaseHelper;
    Map<String, Object> daoCache = new HashMap<String, Object>();

    public DaoManager(Context context) {
        this.databaseHelper = new DatabaseHelper(context);
        // Getting the writable database is the point where DatabaseHelper's onCreate or onUpgrade
        // can run.
        database = databaseHelper.getWritableDatabase();
    }

    /**
     * Keys must match exactly as written, including "SpeciclModeInfoDao". An unknown key logs an
     * error and returns null.
     */
    private Object createDao(String key) {
        BaseDao dao = null;
        if (key.equals("UserDao"))
            dao = new UserDaoImpl(database);
        else if (key.equals("BodyInfoDao"))
            dao = new BodyInfoDaoImpl(database);
        else if(key.equals("BodyDescDao"))
            dao = new BodyDescDaoImpl(database);
        else if(key.equals("OrderBodyInfoDao"))
        	dao = new OrderBodyInfoDaoImpl(database);
        else if(key.equals("SpeciclModeInfoDao"))
        	dao = new SpecialModeInfoDaoImpl(database);
        else
            Log.e(tag, "cann't initMediator" + key);
        return dao;
    }

    public Object getDao(String key) {
        Object dao = daoCache.get(key);
        if (dao == null) {
            dao = createDao(key);
            // A null result from an unknown key is cached too, but get then returns null again, so
            // every later call retries createDao and logs again.
            daoCache.put(key, dao);
        }
        return dao;
    }
}
