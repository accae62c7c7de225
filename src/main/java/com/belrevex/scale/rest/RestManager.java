package com.belrevex.scale.rest;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RestManager {
    public String logTag = "MediatorManager";

    Map<String, Object> mediators = new HashMap<String, Object>();

    private Object initMediator(String className) {
        Object mediator = null;
        if (className.equals("UserRest")) {
            mediator = new UserRestImpl();
        } else if (className.equals("BodyinfoRest")) {
            mediator = new BodinfoRestImpl();
        } else if (className.equals("BodyDescRest")) {
            mediator = new BodyDescRestImpl();
        } else if (className.equals("SyncRest")) {
            mediator = new SyncRestImpl();
        } else if (className.equals("SpeciclModeInfoRest")) {
            mediator = new SpecialModeInfoRestImpl();
        }
        else {
            Log.e(logTag, "cann't initMediator" + className);
        }
        return mediator;
    }

    public Object getRest(String key) {
        Object mediator = mediators.get(key);
        if (mediator == null) {
            mediator = initMediator(key);
            mediators.put(key, mediator);
        }
        return mediator;
    }

}
