// Stand-in for the MyOkHttp library: the common base of its response handlers.
package com.tsy.sdk.myokhttp.response;

public abstract class ResponseHandler {
    /** Called on the main thread with the body of a 2xx reply. */
    public abstract void handleBody(int statusCode, String body);

    public abstract void onFailure(int statusCode, String error_msg);
}
