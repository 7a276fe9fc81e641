/*
 * Sends a "parter" register call that also sets info to true and setserver to 1. Before handing
 * the reply to UserRequest's parsing, it records whether the reply's user object marks the user as
 * new.
 */
package com.ixderia.sgsdk.tgsdklib.request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterInfoRequest extends UserRequest {

    public String partner;
    public String uid;

    private boolean newUser = false;

    public final boolean isNewUser() {
        return newUser;
    }

    @Override
    protected final Map<String, String> parseResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("user")) {
                JSONObject userObject = jsonObject.getJSONObject("user");
                if (userObject.has("is_new")) {
                    // Only an is_new value of 1 sets the flag, and the flag is cleared again only
                    // on a JSON error.
                    if (1 == userObject.getInt("is_new")) {
                        newUser = true;
                    }
                }
            }
        }catch (JSONException e) {
            // A wrongly typed field lands here, such as a non-numeric is_new or a user value that
            // is not an object, and the flag is cleared.
            newUser = false;
        }
        return super.parseResponse(jsonObject);
    }

    @Override
    protected final void addCommonParams() {
        super.addCommonParams();
        params.put("c", "user");
        params.put("a", "register");
        params.put("p_uid", this.uid);
        params.put("p_parter", this.partner);
        params.put("type", "parter");
        params.put("info", "true");
        params.put("setserver", "1");
    }
}
