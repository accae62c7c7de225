/*
 * Reads and writes key-value settings through SharedPreferences. The userId overloads use a
 * per-user file named "properties" plus the id, and the rest use a shared file named "properties".
 * Each write opens an editor and commits synchronously, returning whether the commit succeeded;
 * each read returns the supplied default when the key is missing.
 */
package com.belrevex.scale.core;

import android.content.Context;

import com.belrevex.scale.MainApplication;

public class SharedPrefs {

    /**
     * Example: userId 7 writes to the file properties7, separate from the global properties file,
     * so a value stored here cannot be read back through the getters that take no userId.
     */
    public static Boolean put(int userId, String key, float value) {
        return MainApplication.getInstance()
                .getSharedPreferences("properties" + userId, Context.MODE_PRIVATE)
                .edit().putFloat(key, value).commit();
    }

    public static Boolean put(int userId, String key, long value) {
        return MainApplication.getInstance()
                .getSharedPreferences("properties" + userId, Context.MODE_PRIVATE)
                .edit().putLong(key, value).commit();
    }

    public static Boolean put(int userId, String key, Boolean value) {
        return MainApplication.getInstance()
                .getSharedPreferences("properties" + userId, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    /**
     * commit blocks the calling thread until the write finishes; its boolean result is boxed into
     * the returned Boolean.
     */
    public static Boolean put(String key, int value) {
        return MainApplication.getInstance()
                .getSharedPreferences("properties", Context.MODE_PRIVATE)
                .edit().putInt(key, value).commit();
    }

    public static Boolean put(String key, Boolean value) {
        return MainApplication.getInstance()
                .getSharedPreferences("properties", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    public static Boolean put(String key, String value) {
        return MainApplication.getInstance()
                .getSharedPreferences("properties", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /**
     * 返回一个标识符的boolean值
     */
    public static boolean getBoolean(int userId, String key,
                                      boolean defValue) {
        // Reads must pass the same userId that was used on the write; a different id reads a
        // different file and returns defValue.
        return MainApplication
                .getInstance()
                .getSharedPreferences("properties" + userId, Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }

    /**
     * 返回一个标识符的boolean值
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return MainApplication
                .getInstance()
                .getSharedPreferences("properties", Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }

    /**
     * 返回一个标识符的float值
     */
    public static float getFloat(int userId, String key, float defValue) {
        return MainApplication
                .getInstance()
                .getSharedPreferences("properties" + userId, Context.MODE_PRIVATE)
                .getFloat(key, defValue);
    }

    /**
     * 返回一个标识符的int值
     */
    public static int getInt(String key, int defValue) {
        // A key must be read with the same type it was written with; SharedPreferences throws
        // ClassCastException when the stored value has another type.
        return MainApplication
                .getInstance()
                .getSharedPreferences("properties", Context.MODE_PRIVATE)
                .getInt(key, defValue);
    }

    /**
     * 返回一个标识符的long值
     */
    public static long getLong(int userId, String key, long defValue) {
        return MainApplication
                .getInstance()
                .getSharedPreferences("properties" + userId, Context.MODE_PRIVATE)
                .getLong(key, defValue);
    }

    /**
     * 返回一个标识符的String值
     */
    public static String getString(String key, String defValue) {
        return MainApplication
                .getInstance()
                .getSharedPreferences("properties", Context.MODE_PRIVATE)
                .getString(key, defValue);
    }

}
