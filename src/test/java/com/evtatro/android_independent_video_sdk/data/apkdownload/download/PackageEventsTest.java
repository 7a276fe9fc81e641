/*
 * Checks how package broadcasts update three stores while IndependentService runs: DownloadManager
 * tasks, the TaskStore table and the package table in AdCacheDatabase. Download tests first fetch
 * a task through the stub server until status 8. They then send an added, removed or replaced
 * broadcast for its package and idle the main looper, so receivers have run before the asserts.
 * stored() reads rows fresh from TaskStore, showing what was persisted rather than only the
 * in-memory task.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evtatro.android_independent_video_sdk.IndependentService;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.db.TaskStore;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.entity.DownloadTask;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.util.DownloadUtils;
import com.evtatro.android_independent_video_sdk.data.cache.AdCacheDatabase;
import com.evtatro.android_independent_video_sdk.data.net.ApiUrls;
import com.evtatro.android_independent_video_sdk.model.LocationInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;
import support.VideoSdk;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class PackageEventsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private Application app;
    private ServiceController<IndependentService> service;

    @Before
    public void setUp() throws Exception {
        VideoSdk.reset();
        // Written before the server starts, so any test can download it at once.
        Files.writeString(new File(folder.getRoot(), "app.apk").toPath(), "apk");
        server = new StubServer(folder.getRoot());
        VideoSdk.pointAt(server.url());
        app = RuntimeEnvironment.getApplication();
        ApiUrls.init(app);
        // Created here so package broadcasts are handled; the last test destroys it to show
        // handling stops.
        service = Robolectric.buildService(IndependentService.class).create();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Enqueues straight on DownloadManager, not through ApkDownloadHelper, and blocks until status
     * 8. updateFlag is passed through so one test can set it to 1.
     */
    private DownloadTask downloaded(long id, String pkg, int updateFlag) throws Exception {
        DownloadTask task = new DownloadTask();
        task.setId(id);
        task.setPackageName(pkg);
        task.setUrl(server.url() + "/app.apk");
        task.setUpdateFlag(updateFlag);
        DownloadManager.getInstance(app).enqueue(task);
        Wait.until(() -> task.getStatus() == 8);
        return task;
    }

    private void broadcast(String action, String pkg) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each row as package:status, for example com.example.a:5, in the order getAll returns them.
     */
    private List<String> stored() {
        List<String> rows = new ArrayList<>();
        for (DownloadTask task : new TaskStore(app).getAll()) rows.add(task.getPackageName() + ":" + task.getStatus());
        return rows;
    }

    @Test
    public void downloadRecordsFollowInstallAndRemoval() throws Exception {
        DownloadTask task = downloaded(201, "com.example.a", 0);
        File file = new File(DownloadUtils.getFilePath(app, task));
        assertTrue(file.exists());
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.a");
        // Install moves the task to status 5 and deletes its downloaded file, while the stored row
        // stays.
        assertEquals(5, task.getStatus());
        assertFalse(file.exists());
        assertEquals(List.of("com.example.a:5"), stored());

        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.a");
        // With updateFlag 0, removal sets the task to status 9 and drops its row, after which
        // findTask returns a status-0 task.
        assertEquals(9, task.getStatus());
        assertEquals(List.of(), stored());
        assertEquals(0, DownloadManager.getInstance(app).findTask(task).getStatus());

        // Installing a package that was never downloaded still stores a status-5 row that can be
        // found by package name alone.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other");
        DownloadTask query = new DownloadTask();
        query.setPackageName("com.example.other");
        assertEquals(5, DownloadManager.getInstance(app).findTask(query).getStatus());
        assertEquals(List.of("com.example.other:5"), stored());
    }

    @Test
    public void anUpdateFlagKeepsTheRecordOnRemoval() throws Exception {
        DownloadTask task = downloaded(202, "com.example.b", 1);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.b");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.b");
        assertEquals(5, task.getStatus());
        assertEquals(List.of("com.example.b:5"), stored());
    }

    @Test
    public void thePackageTableFollowsThePackageEventsWhileTheServiceRuns() {
        AdCacheDatabase db = AdCacheDatabase.getInstance(app);
        // Both packages start at state 1, so the second one can show the table no longer changes
        // once the service is gone.
        for (String pkg : new String[]{"com.example.c", "com.example.d"}) {
            LocationInfo info = new LocationInfo();
            info.packageName = pkg;
            info.state = 1;
            db.savePackage(info);
        }
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.c");
        // Each event sets its own state (added 2, replaced 4, removed 3) and its own time field,
        // which must be above zero.
        assertEquals(2, db.getPackageByName("com.example.c").state);
        assertTrue(db.getPackageByName("com.example.c").addedTime > 0);
        broadcast(Intent.ACTION_PACKAGE_REPLACED, "com.example.c");
        assertEquals(4, db.getPackageByName("com.example.c").state);
        assertTrue(db.getPackageByName("com.example.c").replacedTime > 0);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.c");
        assertEquals(3, db.getPackageByName("com.example.c").state);
        assertTrue(db.getPackageByName("com.example.c").removedTime > 0);

        // After destroy, an added broadcast leaves com.example.d at state 1.
        service.destroy();
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.d");
        assertEquals(1, db.getPackageByName("com.example.d").state);
    }
}
