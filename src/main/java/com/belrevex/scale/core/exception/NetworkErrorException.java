/*
 * ApiException with code -3 whose message is always the network error string, bypassing the
 * code-based lookup in ApiException.
 */
package com.belrevex.scale.core.exception;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;

public class NetworkErrorException extends ApiException{

    private static final long serialVersionUID = -5832635163042803262L;

    public NetworkErrorException() {
        super(-3);
    }

    @Override
    public String getMessage() {
        return MainApplication.getInstance().getString(R.string.exception_network);
    }
}
