/*
 * Same shape as NetworkErrorException, code -3 and the network error string, so callers telling
 * the two apart must check the type, not getCode.
 */
package com.belrevex.scale.core.exception;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;

public class NoNetworkException extends ApiException {

    private static final long serialVersionUID = 8464324927309260333L;

    public NoNetworkException() {
        super(-3);
    }

    @Override
    public String getMessage() {
        return MainApplication.getInstance().getString(R.string.exception_network);
    }

}
