package com.branerix.authentication;

import android.content.Context;

/**
 * This is an interface which provides the response from each service to the client
 */
public interface IResponse {

    /**
     *
     * @param context the calling context
     * @param responseObject the response or error message
     * @param requestType the type of request that produced the result
     * @param errorType the type of error, if any
     */
    void getResult(Context     context,
                   String      responseObject,
                   int         requestType,
                   int         errorType);
}
