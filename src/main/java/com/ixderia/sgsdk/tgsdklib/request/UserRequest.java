/*
 * Base for user calls. It adds tgid to the shared parameters, using an empty string when TGSDK has
 * none. It also flattens a reply's "user" object into a string map for the listener.
 */
package com.ixderia.sgsdk.tgsdklib.request;

import com.ixderia.sgsdk.tgsdklib.TGSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRequest extends BaseRequest {

    @Override
    protected Map<String, String> parseResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("user")) {
                JSONObject userObject = jsonObject.getJSONObject("user");
                // A map is returned only when "user" exists and contains "id". Every field is
                // copied as a string, so {"id":7,"name":"a"} gives {id=7, name=a}.
                if (userObject.has("id")) {
                    Map<String, String> data = new HashMap<String, String>();
                    Iterator<String> iter = userObject.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        data.put(key, String.valueOf(userObject.get(key)));
                    }

                    return data;
                }
            }

        } catch (JSONException e) { /* do nothing */ }

        // A missing user, a missing id or a JSON error all return null, and BaseRequest still
        // reports success with null data.
        return null;
    }

    @Override
    protected void addCommonParams() {
        super.addCommonParams();
        String tgid = TGSDK.getInstance().tgid;
        if (null == tgid) { tgid = ""; }
        params.put("tgid", tgid);
    }
}
