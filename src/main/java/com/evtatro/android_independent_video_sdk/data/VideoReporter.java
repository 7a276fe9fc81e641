/*
 * Sends tracking events as GET requests. Each report method rebuilds the shared eventParams map
 * from the shared AdManager's base and current request params. It then adds its own event type,
 * ids and tracking value, and passes the map to send, which submits a copy through RequestManager.
 * Video events go to videoEventUrl, play activation to playEventUrl, and detail and app events to
 * appEventUrl.
 */
package com.evtatro.android_independent_video_sdk.data;

import android.content.Context;

import com.mivodor.net.RequestManager;
import com.mivodor.net.request.GetRequest;
import com.evtatro.android_independent_video_sdk.data.net.ApiClient;
import com.evtatro.android_independent_video_sdk.data.net.ApiUrls;
import com.evtatro.android_independent_video_sdk.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class VideoReporter {
    /**
     * Static and overwritten by every getInstance call, so fillParams uses the context of the most
     * recent caller.
     */
    private static Context context;
    /**
     * Created when the class loads; getInstance never builds another one.
     */
    private static VideoReporter instance = new VideoReporter();
    private ApiClient apiClient;
    /**
     * eventParams is reused across reports and rebuilt by fillParams each time; params holds the
     * base map read last.
     */
    private Map<String, String> params, eventParams;

    private VideoReporter() {
        apiClient = new ApiClient();
    }

    public static VideoReporter getInstance(Context context) {
        VideoReporter.context = context;
        return instance;
    }

    /**
     * Order matters: base params go in first, current params then override any key they share, and
     * entr_type is put last so it always reads "2". Example: base {a=1, b=2} and current {b=3}
     * give {a=1, b=3, entr_type=2}. Null maps from RequestParams count as empty.
     */
    private void fillParams() {
        Map<String, String> curParams = AdManager.getInstance(context).getRequestParams().getCurrentParams();
        params = AdManager.getInstance(context).getRequestParams().getBaseParams();
        if (curParams == null) curParams = new HashMap<>();
        if (params == null) params = new HashMap<>();
        // Clearing the map removes keys put by the previous report, such as phase and total, which
        // would otherwise carry over.
        if (eventParams == null) eventParams = new HashMap<>();
        else eventParams.clear();
        eventParams.putAll(params);
        eventParams.putAll(curParams);
        eventParams.put("entr_type", "2");
    }


    /**
     * Every report calls fillParams before its own puts, since fillParams clears the map and would
     * erase them.
     */
    public void reportEntrance(String rid, String tr) {
        LogUtil.e("report_video_entry" + rid + ":" + ApiUrls.videoEventUrl);
        fillParams();
        eventParams.put("type", "video_entrance");
        eventParams.put("id", rid);
        eventParams.put("tr", tr);
        send(ApiUrls.videoEventUrl, eventParams);
    }

    public void reportImpression(String rid, String tr, String phase, double total) {
        LogUtil.e("report_video_imp" + rid + ":" + phase + ":" + ApiUrls.videoEventUrl);
        fillParams();
        eventParams.put("type", "video_imp");
        eventParams.put("phase", phase);
        eventParams.put("tr", tr);
        // total is sent as String.valueOf of the double, so 15 becomes "15.0".
        eventParams.put("total", String.valueOf(total));
        eventParams.put("id", rid);
        send(ApiUrls.videoEventUrl, eventParams);
    }

    /**
     * The request gets a copy of the params map, since eventParams is reused by the next report
     * while this request is still pending.
     */
    public void send(String url, Map<String, String> params) {
        if (apiClient == null) apiClient = new ApiClient();
        // A null map is passed on as null rather than copied.
        GetRequest request = ((GetRequest) new GetRequest().url(url)).params(params == null ? null : new HashMap<>(params));
        RequestManager.getInstance().submitGet(request);
    }

    public void reportPause(String rid, String tr) {
        LogUtil.e("report_video_pause" + rid + ":" + ApiUrls.videoEventUrl);
        fillParams();
        eventParams.put("type", "video_pause");
        eventParams.put("id", rid);
        eventParams.put("tr", tr);
        send(ApiUrls.videoEventUrl, eventParams);
    }


    public void reportResume(String rid, String tr) {
        LogUtil.e("report_video_resume" + rid + ":" + ApiUrls.videoEventUrl);
        fillParams();
        eventParams.put("type", "video_resume");
        eventParams.put("id", rid);
        eventParams.put("tr", tr);
        send(ApiUrls.videoEventUrl, eventParams);
    }

    public void reportStop(String rid, String tr) {
        LogUtil.e("report_video_stop" + rid + ":" + ApiUrls.videoEventUrl);
        fillParams();
        eventParams.put("type", "video_stop");
        eventParams.put("id", rid);
        eventParams.put("tr", tr);
        send(ApiUrls.videoEventUrl, eventParams);
    }

    /**
     * Detail and app events go to appEventUrl; otherwise they are built the same way as the video
     * reports.
     */
    public void reportDetailDownload(String rid, String tr) {
        LogUtil.e("report_detail_download" + rid + ":" + ApiUrls.appEventUrl);
        fillParams();
        eventParams.put("type", "detail_download");
        eventParams.put("id", rid);
        eventParams.put("tr", tr);
        send(ApiUrls.appEventUrl, eventParams);
    }

    public void reportDetailJump(String rid, String tr) {
        LogUtil.e("report_detail_jump" + rid + ":" + ApiUrls.appEventUrl);
        fillParams();
        eventParams.put("type", "detail_jump");
        eventParams.put("id", rid);
        eventParams.put("tr", tr);
        send(ApiUrls.appEventUrl, eventParams);
    }

    /**
     * Play activation is the only event sent to playEventUrl.
     */
    public void reportPlayAct(String rid, String tr) {
        LogUtil.e("report_video_play_act" + rid + ":" + ApiUrls.playEventUrl);
        fillParams();
        eventParams.put("type", "video_play_act");
        eventParams.put("id", rid);
        eventParams.put("tr", tr);
        send(ApiUrls.playEventUrl, eventParams);
    }

    public void reportReplay(String rid, String tr) {
        LogUtil.e("report_video_replay" + rid + ":" + ApiUrls.videoEventUrl);
        fillParams();
        eventParams.put("type", "video_replay");
        eventParams.put("id", rid);
        eventParams.put("tr", tr);
        send(ApiUrls.videoEventUrl, eventParams);
    }

    /**
     * The three resource download reports put the id under rid rather than id; VideoDownloader
     * calls them with the task id and the current ad's tracking value.
     */
    public void reportResDownloadStart(String rid, String tr) {
        LogUtil.e("report_res_download_start" + rid + ":" + ApiUrls.videoEventUrl);
        fillParams();
        eventParams.put("type", "res_download_start");
        eventParams.put("rid", rid);
        eventParams.put("tr", tr);
        send(ApiUrls.videoEventUrl, eventParams);
    }

    public void reportResDownloadSuccess(String rid, String tr) {
        LogUtil.e("report_res_download_success" + rid + ":" + ApiUrls.videoEventUrl);
        fillParams();
        eventParams.put("type", "res_download_success");
        eventParams.put("rid", rid);
        eventParams.put("tr", tr);
        send(ApiUrls.videoEventUrl, eventParams);
    }

    public void reportResDownloadFailed(String rid, String tr) {
        LogUtil.e("report_res_download_failed" + rid + ":" + ApiUrls.videoEventUrl);
        fillParams();
        eventParams.put("type", "res_download_failed");
        eventParams.put("rid", rid);
        eventParams.put("tr", tr);
        send(ApiUrls.videoEventUrl, eventParams);
    }

    public void reportAppDownloadSuccess(String id, String tr) {
        LogUtil.e("report_app_downloadSuccess" + id + ":" + ApiUrls.appEventUrl);
        fillParams();
        eventParams.put("type", "app_download_success");
        eventParams.put("tr", tr);
        eventParams.put("id", id);
        send(ApiUrls.appEventUrl, eventParams);
    }

    public void reportAppOpen(String id, String tr) {
        LogUtil.e("report_app_open" + id + ":" + ApiUrls.appEventUrl);
        fillParams();
        eventParams.put("type", "app_open");
        eventParams.put("tr", tr);
        eventParams.put("id", id);
        send(ApiUrls.appEventUrl, eventParams);
    }

    public void reportAppInstalled(String id, String tr) {
        LogUtil.e("report_app_installed" + id + ":" + ApiUrls.appEventUrl);
        fillParams();
        eventParams.put("type", "app_install");
        eventParams.put("tr", tr);
        eventParams.put("id", id);
        send(ApiUrls.appEventUrl, eventParams);
    }

    public void reportAppDownloadFail(String id, String tr) {
        LogUtil.e("report_app_downloadFail" + id + ":" + ApiUrls.appEventUrl);
        fillParams();
        eventParams.put("type", "app_download_fail");
        eventParams.put("tr", tr);
        eventParams.put("id", id);
        send(ApiUrls.appEventUrl, eventParams);
    }


}
