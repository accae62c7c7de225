/*
 * Wraps Gson to turn objects into JSON and back. The list reader splits a JSON array with org.json
 * and parses each element separately with Gson.
 */
package com.belrevex.scale.core.json;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtils<T> {

	public static <T> T fromJson(String jsonStr, Class<T> type) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, type);
	}

	public static String toJson(Object obj) {
		Gson gson = new Gson();
		return gson.toJson(obj);
	}

	/**
	 * Each element is read back as a string with getString and parsed alone. Text that is not a
	 * JSON array throws JSONException here.
	 */
	public static <T> ArrayList<T> fromJsonList(String jsonStr, Class<T> type)
			throws JSONException {
		Gson gson = new Gson();
		ArrayList<T> list = new ArrayList<T>();
		JSONArray array = new JSONArray(jsonStr);
		for (int i = 0; i < array.length(); i++) {
			String jsonChild = array.getString(i);
			T element = gson.fromJson(jsonChild, type);
			list.add(element);
		}
		return list;

	}

}
