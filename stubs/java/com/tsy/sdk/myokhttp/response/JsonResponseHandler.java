// Stand-in for the MyOkHttp library: a handler that gets the reply body as a JSON object.
package com.tsy.sdk.myokhttp.response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseHandler extends ResponseHandler {
    public abstract void onSuccess(int statusCode, JSONObject response);

    @Override
    public void handleBody(int statusCode, String body) {
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            onFailure(statusCode, "fail parse jsonobject, body=" + body);
            return;
        }
        onSuccess(statusCode, json);
    }
}
