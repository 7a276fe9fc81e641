/*
 * Exercises ApkDownloadHelper.startDownload under Robolectric, with a shadowed network type and a
 * stub server that serves the APK bytes. On Wi-Fi a tap queues a DownloadManager task, downloads
 * the file, starts the installer and reports to /event/app; on mobile data a dialog asks first.
 * Tasks are looked up by campaign id and package name through DownloadManager.findTask. Tests wait
 * on the task status, which changes after startDownload returns. Toasts, started activities and
 * dialogs are read back through Robolectric shadows.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.evtatro.android_independent_video_sdk.IndependentService;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.DownloadManager;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.entity.DownloadTask;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.util.DownloadUtils;
import com.evtatro.android_independent_video_sdk.data.net.ApiUrls;
import com.evtatro.android_independent_video_sdk.model.VideoAd;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import support.VideoSdk;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloadHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The bytes are only compared with what lands on disk and are never installed, so any content
     * works.
     */
    private static final byte[] APK = "not really an apk".getBytes();
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        VideoSdk.reset();
        server = new StubServer(folder.getRoot());
        VideoSdk.pointAt(server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApiUrls.init(activity);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Sets the active network to a connected one of the given ConnectivityManager type. The tests
     * show Wi-Fi downloads straight away while mobile shows a dialog first.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The campaign id becomes the task id and pkg the package name, which is what find() queries
     * by. Every ad points at the same /app.apk.
     */
    private VideoAd ad(int id, String pkg) {
        VideoAd ad = new VideoAd();
        ad.campaignId = id;
        ad.videoId = "v" + id;
        ad.trackingParam = "tr" + id;
        ad.packageName = pkg;
        ad.fileUrl = server.url() + "/app.apk";
        return ad;
    }

    /**
     * The query task carries only id and package. The tests expect the live task whose status
     * later changes, and a status-0 task for an ad that was never queued.
     */
    private DownloadTask find(VideoAd ad) {
        DownloadTask query = new DownloadTask();
        query.setId(ad.campaignId);
        query.setPackageName(ad.packageName);
        return DownloadManager.getInstance(activity).findTask(query);
    }

    /**
     * Not called in setUp, so the failure test can let the first download fail and write the file
     * afterwards.
     */
    private void writeApk() throws Exception {
        Files.write(new File(folder.getRoot(), "app.apk").toPath(), APK);
    }

    @Test
    public void onWifiTheAppIsDownloadedAndHandedToTheInstaller() throws Exception {
        writeApk();
        network(ConnectivityManager.TYPE_WIFI);
        VideoAd ad = ad(101, "com.example.one");
        ApkDownloadHelper.getInstance(activity).startDownload(ad);
        // The first tap's toast has the file URL in front. A second tap while the task is active
        // shows the downloading toast, and /app.apk is still fetched only once.
        assertEquals(ad.fileUrl + " 已加入下载队列，请稍后", ShadowToast.getTextOfLatestToast());
        ApkDownloadHelper.getInstance(activity).startDownload(ad);
        assertEquals("应用正在下载中…", ShadowToast.getTextOfLatestToast());

        DownloadTask task = find(ad);
        // Once status is 8, the file at getFilePath holds the served bytes and the installer has
        // been started.
        Wait.until(() -> task.getStatus() == 8);
        File file = new File(DownloadUtils.getFilePath(activity, task));
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
        Intent installer = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The installer gets a file Uri and the package-archive MIME type.
        assertEquals(Uri.fromFile(file), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(server.await("/event/app", 1).query.contains("type=app_download_success"));
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/app.apk")).count());
    }

    @Test
    public void onMobileDecliningTheDialogReportsAFailureAndQueuesNothing() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        VideoAd ad = ad(102, "com.example.two");
        // A different activity and a null ad go in first. The dialog below is built on the later
        // call's activity, and the null ad raises nothing.
        ApkDownloadHelper.getInstance(Robolectric.buildActivity(Activity.class).setup().get()).startDownload(null);
        ApkDownloadHelper.getInstance(activity).startDownload(ad);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        // Declining sends an app_download_fail report and queues nothing, so findTask returns a
        // status-0 task.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Wait.until(() -> !server.requests().isEmpty());
        assertTrue(server.requests().get(0).query.contains("type=app_download_fail"));
        assertEquals(0, find(ad).getStatus());
    }

    @Test
    public void aFailedDownloadIsReportedAndTheNextTapQueuesItAgain() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        VideoAd ad = ad(103, "com.example.three");
        ApkDownloadHelper.getInstance(activity).startDownload(ad);
        DownloadTask task = find(ad);
        // /app.apk is not there yet, so the task reaches status 3 and an app_download_fail report
        // is sent.
        Wait.until(() -> task.getStatus() == 3);
        assertTrue(server.await("/event/app", 1).query.contains("type=app_download_fail"));

        writeApk();
        // After the file is written, another tap requeues the same task object, which reaches
        // status 8. The server sees two /app.apk requests in all.
        ApkDownloadHelper.getInstance(activity).startDownload(ad);
        Wait.until(() -> task.getStatus() == 8);
        assertEquals(2, server.requests().stream().filter(r -> r.path.equals("/app.apk")).count());
    }

    @Test
    public void onlyMaxDownloadsRunAndTheRestWait() throws Exception {
        writeApk();
        network(ConnectivityManager.TYPE_WIFI);
        // With one slot, the second task waits at status 1 while the first runs. Tapping it again
        // shows the queued toast without a URL, and both finish in turn.
        DownloadManager.getInstance(activity).setMaxDownloads(1);
        VideoAd first = ad(104, "com.example.four"), second = ad(105, "com.example.five");
        ApkDownloadHelper.getInstance(activity).startDownload(first);
        ApkDownloadHelper.getInstance(activity).startDownload(second);
        assertEquals(1, find(second).getStatus());
        ApkDownloadHelper.getInstance(activity).startDownload(second);
        assertEquals("已加入下载队列，请稍后", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> find(second).getStatus() == 8);
        assertEquals(8, find(first).getStatus());
    }

    @Test
    public void anInstalledAppIsOpened() throws Exception {
        // The service is created so the package broadcast is received. For a package never
        // downloaded, that broadcast alone creates a task at status 5.
        Robolectric.buildService(IndependentService.class).create();
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.six")));
        ComponentName main = new ComponentName("com.example.six", "com.example.six.Main");
        // Registers a launcher activity for the package so an open request has a target.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        VideoAd ad = ad(106, "com.example.six");
        Wait.until(() -> find(ad).getStatus() == 5);

        // For a task at status 5, startDownload starts the app's launcher activity instead of
        // downloading, and reports app_open.
        ApkDownloadHelper.getInstance(activity).startDownload(ad);
        assertEquals(main, shadowOf(activity.getApplication()).getNextStartedActivity().getComponent());
        assertTrue(server.await("/event/app", 1).query.contains("type=app_open"));
    }
}
