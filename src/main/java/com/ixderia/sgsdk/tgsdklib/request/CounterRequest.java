/*
 * A counter event sent as a JSON POST, built either from a counter id plus metadata or restored
 * from JSON stored by CounterQueue. initialize assembles the body once, adding identity and device
 * fields and embedding the metadata as a nested JSON string. content then holds that text for both
 * sending and storing. execute is replaced with a POST to the counter site that reports success
 * with a null result, and addCommonParams and parseResponse are emptied because the base GET path
 * is not used.
 */
package com.ixderia.sgsdk.tgsdklib.request;

import android.os.Build;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class CounterRequest extends BaseRequest {

    /**
     * Computed once per process by joining brand, model and OS release with underscores.
     */
    private static final String systemInfo = Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;

    public int retries = 0;

    /**
     * Row id in counter_queue, set by CounterQueue; -1 means the request has not been stored.
     */
    public long rowId = -1;

    /**
     * When false, CounterQueue.enqueue skips the request.
     */
    public boolean queued = true;

    private String counterId = null;

    /**
     * The exact JSON text that is posted and stored. It stays null if initialize hits a
     * JSONException.
     */
    private String content = null;

    /**
     * Used only by fromJson, which sets counterId and content directly.
     */
    private CounterRequest() { }

    public CounterRequest(String counterId, HashMap<String, String> metadata) {
        this.counterId = counterId;

        JSONObject metadataObject = new JSONObject();
        // Null or empty metadata gives an empty object, which initialize still fills with device
        // fields.
        if (null != metadata && !metadata.isEmpty()) {
            try {
                for (String key : metadata.keySet()) {
                    metadataObject.put(key, metadata.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        initialize(counterId, metadataObject);
    }

    /**
     * initialize adds its keys to the supplied JSONObject in place.
     */
    public CounterRequest(String counterId, JSONObject metadata) {
        initialize(counterId, metadata);
    }

    public static CounterRequest fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        CounterRequest request = new CounterRequest();
        // Only counterid is read out; get throws JSONException if it is missing, and the other
        // fields stay inside content.
        request.counterId = String.valueOf(jsonObject.get("counterid"));
        // Keeps the input text unchanged, so a restored request posts and stores the same bytes it
        // was saved with.
        request.content = json;
        return request;
    }

    public final String getCounterId() {
        return this.counterId;
    }

    public final String getContent() { return content; }

    private void initialize(String counterId, JSONObject metadata) {
        this.counterId = counterId;
        JSONObject postObject = new JSONObject();
        try {
            metadata.put("udid", TGSDK.getInstance().udid);
            // Maps TGSDK.isWIFI codes 0, 1 and 2 to labels; any other code adds no "net" key.
            int net = TGSDK.isWIFI();
            if (0 == net) { metadata.put("net", "3g"); }
            else if (1 == net) { metadata.put("net", "wifi");}
            else if (2 == net) { metadata.put("net", "unknow"); }
            metadata.put("system", systemInfo);
            metadata.put("bundleid", TGSDK.getInstance().bundleID);

            postObject.put("appid", TGSDK.getInstance().appID);
            postObject.put("publisherid", TGSDK.getInstance().publisherID);
            postObject.put("channelid", TGSDK.getInstance().channelID);
            String tgid = TGSDK.getInstance().tgid;
            postObject.put("userid", (null == tgid) ? "" : tgid);
            postObject.put("counterid", this.counterId);
            postObject.put("version", "1.6.0");
            postObject.put("platform", "2");
            // Seconds since the epoch, taken when the request is built, so a queued request keeps
            // the time it was created.
            postObject.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            // The metadata is stored as a string, so the body nests it as encoded text, for
            // example "metadata":"{\"udid\":...}".
            postObject.put("metadata", metadata.toString());

            this.content = postObject.toString();
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    @Override
    protected final void addCommonParams() { }

    @Override
    protected final Map<String, String> parseResponse(JSONObject jsonObject) { return null; }

    @Override
    protected final String getSiteUrl() {
        String tmp = TGSDKUtil.getTgCounterSite();
        if (null != tmp) {
            tmp = toHttpUrl(tmp);
            if (tmp.endsWith("/")) {
                tmp = tmp + "api_client.php";
            } else {
                tmp = tmp + "/api_client.php";
            }
        }

        return tmp;
    }

    @Override
    public final void execute() {
        try {
            String tmp = getSiteUrl();
            if (null == tmp) {
                this.notifyError("Test site not ready");
            } else {
                URL url = new URL(tmp);
                MediaType JSONTYPE = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(JSONTYPE, this.content);
                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("User-Agent", "TGSDK")
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Accept", "application/json")
                        .post(body)
                        .build();
                final CounterRequest self = this;
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        self.notifyError(e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            Map<String, String> result = null;

                            // Any 2xx status counts as success, and the reply body is not parsed.
                            self.notifySuccess(result);
                        } else {
                            self.notifyError("HTTP Error : " + String.valueOf(response.code()));
                        }

                        // Closes the body on both the success and the error path.
                        response.body().close();
                    }
                });
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            this.notifyError(e.getLocalizedMessage());
        }
    }
}
