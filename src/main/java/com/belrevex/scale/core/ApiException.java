/*
 * Runtime exception carrying a numeric API error code; getMessage turns code -1 into the
 * network-error string and any other code into the text ErrorMessages maps it to.
 */
package com.belrevex.scale.core;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.R;

public class ApiException extends RuntimeException{
    private static final long serialVersionUID = 8617797484724096031L;
    private int code;
    public ApiException(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        if (code == -1)
            return MainApplication.getInstance().getString(R.string.exception_network);
        return ErrorMessages.getErrorMessage(code);
    }

}
