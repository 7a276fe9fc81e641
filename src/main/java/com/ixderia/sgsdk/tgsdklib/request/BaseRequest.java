/*
 * Base for HTTP requests to a site supplied by TGSDKUtil. Subclasses add parameters by overriding
 * addCommonParams and turn a parsed JSON reply into a string map through parseResponse. execute
 * builds a GET URL from the site and the parameters, sends it asynchronously with OkHttp and
 * reports back through the listener. notifySuccess and notifyError hand their callbacks to
 * TGSDK.runAtUIThread. A reply counts as success only when its JSON has an "optcode" whose string
 * form equals "true", ignoring case.
 */
package com.ixderia.sgsdk.tgsdklib.request;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {

    /**
     * userData is whatever parseResponse returned, and that may be null.
     */
    public interface Listener {
        void onSuccess(BaseRequest request, Map<String, String> userData);
        void onError(BaseRequest request, String error);
    }

    public Listener listener = null;
    /**
     * Caller-owned value; this class never reads it.
     */
    public Object tag = null;

    /**
     * Filled by addCommonParams each time buildQuery runs. Repeated puts of the same key overwrite
     * earlier values.
     */
    protected Map<String, String> params = new HashMap<String, String>();
    protected OkHttpClient client = new OkHttpClient();

    /**
     * Subclasses call super first and then put their own keys, so a subclass value wins if a key
     * clashes.
     */
    protected void addCommonParams() {
        params.put("appid", TGSDK.getInstance().appID);
        params.put("publisherid", TGSDK.getInstance().publisherID);
        params.put("version", "1.6.0");
        params.put("platform", "android");
        params.put("deviceid", TGSDK.getInstance().udid);
        params.put("channelid", TGSDK.getInstance().channelID);
    }

    protected abstract Map<String, String> parseResponse(JSONObject jsonObject);

    /**
     * Returns null when no site is configured, and execute reports that case as an error.
     * Otherwise it appends the endpoint followed by a trailing "?".
     */
    protected String getSiteUrl() {
        String tmp = TGSDKUtil.getTgSocialSite();
        if (null != tmp) { tmp = tmp + "/api_open.php?"; }

        return tmp;
    }

    /**
     * Joins the entries as key=value pairs separated by "&", in HashMap iteration order, with
     * values appended exactly as given. For example, {c=user, a=login} gives "c=user&a=login" or
     * "a=login&c=user".
     */
    private String buildQuery() {
        addCommonParams();

        String parms = "";
        if (params.size() > 0) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (parms.length() > 0) {
                    parms += "&";
                }

                parms += e.getKey();
                parms += "=";
                parms += e.getValue();
            }
        }

        return parms;
    }

    protected static String toHttpUrl(String u) {
        String host = u;
        String scheme = "http://";
        int p = u.indexOf("://");
        if (p >= 0) {
            if (u.substring(0, p).equalsIgnoreCase("https")) { scheme = "https://"; }
            host = host.substring(p + 3);
        }
        host = scheme + host;

        return host;
    }

    /**
     * Does nothing without a listener. The callback goes through TGSDK.runAtUIThread instead of
     * being called on the caller's thread.
     */
    protected final void notifySuccess(final Map<String, String> result) {
        if (listener != null) {
            final BaseRequest self = this;
            TGSDK.getInstance().runAtUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(self, result);
                }
            });
        }
    }

    protected final void notifyError(final String error) {
        if (listener != null) {
            final BaseRequest self = this;
            TGSDK.getInstance().runAtUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(self, error);
                }
            });
        }
    }

    public void execute() {
        try {
            String tmp = getSiteUrl();
            if (null == tmp) {
                this.notifyError("Test Site not ready");
            } else {
                String host = toHttpUrl(tmp);
                // Avoids a doubled "?": "h/api_open.php?" plus "a=b" gives "h/api_open.php?a=b",
                // and a site not ending in "?" gets one inserted.
                String url = host.substring(host.length() - 1).equalsIgnoreCase("?") ?
                        (host + this.buildQuery()) : (host + "?" + this.buildQuery());

                URL uri = new URL(url);
                Request request = new Request.Builder()
                        .url(uri)
                        .addHeader("User-Agent", "TGSDK")
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Accept", "application/json")
                        .build();
                final BaseRequest self = this;
                // enqueue returns at once, and the callbacks run later on OkHttp's dispatcher
                // thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        self.notifyError(e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            String result = body.string();
                            if (null == result || result.length() == 0) {
                                body.close();
                                self.notifyError("Body is empty");
                            } else {
                                try {
                                    Map<String, String> data = null;
                                    JSONObject jsonObject = new JSONObject(result);
                                    // A reply that parses as JSON but has no optcode is still
                                    // reported as an error.
                                    if (!jsonObject.has("optcode")) {
                                        self.notifyError("optcode not found");
                                    } else if (String.valueOf(jsonObject.get("optcode")).equalsIgnoreCase("true")) {
                                        data = self.parseResponse(jsonObject);
                                        self.notifySuccess(data);
                                    } else {
                                        // {"optcode":false,"errcode":3,"message":"bad"} yields "3
                                        // : bad", and if neither key is present the error text is
                                        // empty.
                                        String errorMessage = "";
                                        if (jsonObject.has("errcode")) {
                                            errorMessage = String.valueOf(jsonObject.get("errcode")) + " : ";
                                        }
                                        if (jsonObject.has("message")) {
                                            errorMessage += String.valueOf(jsonObject.get("message"));
                                        }
                                        self.notifyError(errorMessage);
                                    }
                                } catch (JSONException e) {
                                    self.notifyError(e.getLocalizedMessage());
                                } finally {
                                    body.close();
                                }
                            }
                        } else {
                            int errorCode = response.code();
                            // The body is not read on this path, so the response is closed before
                            // the error is reported.
                            response.close();
                            self.notifyError("HTTP Error : " + String.valueOf(errorCode));
                        }
                    }
                });

            }
        } catch (MalformedURLException e) {
            // Reached only when the built string is rejected as a URL.
            if (null != this.listener) { this.notifyError(e.getLocalizedMessage()); }
        }
    }
}
