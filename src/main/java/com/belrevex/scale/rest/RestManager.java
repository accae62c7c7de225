/*
 * Lazily creates the REST implementation for a key on its first request and caches it in rests.
 * Later calls with the same key return the same object.
 */
package com.belrevex.scale.rest;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RestManager {
    public String logTag = "MediatorManager";

    Map<String, Object> rests = new HashMap<String, Object>();

    /**
     * Keys must match the names below exactly; any other key logs an error and gives null.
     */
    private Object createRest(String className) {
        Object rest = null;
        if (className.equals("UserRest")) {
            rest = new UserRestImpl();
        } else if (className.equals("BodyinfoRest")) {
            rest = new BodinfoRestImpl();
        } else if (className.equals("BodyDescRest")) {
            rest = new BodyDescRestImpl();
        } else if (className.equals("SyncRest")) {
            rest = new SyncRestImpl();
        } else if (className.equals("SpeciclModeInfoRest")) {
            rest = new SpecialModeInfoRestImpl();
        }
        else {
            Log.e(logTag, "cann't initMediator" + className);
        }
        return rest;
    }

    public Object getRest(String key) {
        Object rest = rests.get(key);
        // A null result is stored as well, but it still reads as null, so each later call with
        // that key tries to create it again and logs again.
        if (rest == null) {
            rest = createRest(key);
            rests.put(key, rest);
        }
        return rest;
    }

}
