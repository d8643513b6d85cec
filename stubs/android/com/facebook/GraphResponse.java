// Stand-in for the Facebook SDK: a Graph response; the stand-in only gives error responses,
// which carry no JSON object.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final FacebookRequestError error;

    public GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return null;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
