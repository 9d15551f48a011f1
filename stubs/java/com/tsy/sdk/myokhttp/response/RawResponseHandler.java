// Stand-in for the MyOkHttp library: a handler that gets the reply body as text.
package com.tsy.sdk.myokhttp.response;

public abstract class RawResponseHandler extends ResponseHandler {
    public abstract void onSuccess(int statusCode, String response);

    @Override
    public void handleBody(int statusCode, String body) {
        onSuccess(statusCode, body);
    }
}
