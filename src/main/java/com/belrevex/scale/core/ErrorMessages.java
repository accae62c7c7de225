/*
 * Maps numeric server error codes to localized message strings, filling the map once in a static
 * initializer from the application's resources. Lookups for unknown codes return a generic failure
 * text. ApiException.getMessage calls into it for every code except -1.
 */
package com.belrevex.scale.core;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.R;

import java.util.HashMap;
import java.util.Map;

public abstract class ErrorMessages {

    /**
     * Shared map from error code to message, protected so subclasses can read or add entries; the
     * strings are fetched once at class load, so later locale or resource changes do not reach the
     * stored values.
     */
    protected static final Map<Integer, String> messages = new HashMap<Integer, String>();

    static {
        // MainApplication.getInstance() must return a live instance when this class is first used;
        // if it returned null here, the initializer would throw and the class could not be loaded.
        messages.put(1000, MainApplication.getInstance().getString(R.string.exception_name_or_password));
        messages.put(1001, MainApplication.getInstance().getString(R.string.exception_username));
        messages.put(1003, MainApplication.getInstance().getString(R.string.exception_password));
        messages.put(1004, MainApplication.getInstance().getString(R.string.exception_interest));
        messages.put(1005, MainApplication.getInstance().getString(R.string.exception_name_exist));
        messages.put(1006, MainApplication.getInstance().getString(R.string.exception_latest_version));
        messages.put(1017, MainApplication.getInstance().getString(R.string.exception_nickname_exist));
        messages.put(1018, MainApplication.getInstance().getString(R.string.exception_qq_has_bind));
        messages.put(10000, MainApplication.getInstance().getString(R.string.exception_safety_verification));
        messages.put(10001, MainApplication.getInstance().getString(R.string.exception_info_verification));
        messages.put(10002, MainApplication.getInstance().getString(R.string.exception_phone_info));
        messages.put(10003, MainApplication.getInstance().getString(R.string.exception_addr_info));
        messages.put(10004, MainApplication.getInstance().getString(R.string.exception_product_not_exist));
        messages.put(10005, MainApplication.getInstance().getString(R.string.exception_product_count));
        messages.put(10006, MainApplication.getInstance().getString(R.string.exception_order_not_exist));
        messages.put(10007, MainApplication.getInstance().getString(R.string.exception_order_not_have));

        // Codes in the 20000 range follow the 1000 and 10000 groups; codes absent from this list,
        // such as 1002, are left to the fallback in getErrorMessage.
        messages.put(20001, MainApplication.getInstance().getString(R.string.exception_upload_file));
        messages.put(20002, MainApplication.getInstance().getString(R.string.exception_file_not_have));
        messages.put(20003, MainApplication.getInstance().getString(R.string.exception_auth_code));
        messages.put(20004, MainApplication.getInstance().getString(R.string.exception_auth_code_timeout));
        messages.put(20005, MainApplication.getInstance().getString(R.string.exception_set_password));
        messages.put(20006, MainApplication.getInstance().getString(R.string.exception_email_not_exist));
        messages.put(20007, MainApplication.getInstance().getString(R.string.exception_auth_code_wrong));
    }

    /**
     * Example: 1000 returns the name-or-password message, while 1002 or 0 is not a key and yields
     * the exception_operation_fail string.
     */
    public static String getErrorMessage(int errorCode) {
        return messages.containsKey(errorCode) ? messages.get(errorCode) : MainApplication.getInstance().getString(R.string.exception_operation_fail);
    }
}
