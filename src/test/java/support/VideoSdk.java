package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.evtatro.android_independent_video_sdk.broadcast.LocalBroadcaster;
import com.evtatro.android_independent_video_sdk.data.apkdownload.ApkDownloadHelper;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.TaskDatabase;
import com.evtatro.android_independent_video_sdk.data.AdManager;
import com.evtatro.android_independent_video_sdk.data.ConfigProvider;
import com.evtatro.android_independent_video_sdk.data.cache.AdCacheDatabase;
import com.evtatro.android_independent_video_sdk.data.download.DownloadManager;
import com.evtatro.android_independent_video_sdk.data.storage.PreferenceStore;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerHub;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

/** Gives each test a fresh video SDK, pointed at its own stand-in server. */
public final class VideoSdk {

	private VideoSdk() {
	}

	/** Drops the video SDK's lazily made singletons, so the next getInstance builds a new one. */
	public static void reset() throws ReflectiveOperationException {
		// Two DownloadManager classes are cleared. The apkdownload one is written in full because
		// the simple name is already imported.
		clear(AdManager.class, ConfigProvider.class, VideoListenerHub.class, DownloadManager.class,
				AdCacheDatabase.class, PreferenceStore.class, LocalBroadcaster.class, ApkDownloadHelper.class,
				com.evtatro.android_independent_video_sdk.data.apkdownload.download.DownloadManager.class,
				TaskDatabase.class);
	}

	/** Sets each class's static fields of its own type (its singleton) to null. */
	public static void clear(Class<?>... classes) throws ReflectiveOperationException {
		for (Class<?> type : classes) {
			for (Field field : type.getDeclaredFields()) {
				// Only static fields declared exactly as the class itself are cleared. Singletons
				// held under a supertype or an interface stay. A static final one makes set throw
				// IllegalAccessException.
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/**
	 * Serves a config and an ad unit whose one video, rid 21 with imp_min 5 and an html detail
	 * page, is the file /video.
	 */
	public static void serveAd(File folder, String serverUrl) throws IOException {
		// The video's own address is URL-encoded, so its ":" and "/" do not break the outer query.
		String url = serverUrl + "/v?rid=21&url=" + URLEncoder.encode(serverUrl + "/video", "utf-8");
		Files.writeString(new File(folder, "config").toPath(), "{\"config\":{}}");
		Files.writeString(new File(folder, "ad").toPath(), "{\"sid\":\"s1\",\"videos\":[{\"adid\":\"a2\",\"id\":\"v2\","
				+ "\"cid\":9,\"tr\":\"t2\",\"imp_min\":5,\"expire\":4102444800,\"detail_type\":\"html\","
				+ "\"detail\":\"<p>app</p>\",\"url\":\"" + url + "\"}]}");
		// The file /video answers with these bytes as the video.
		Files.writeString(new File(folder, "video").toPath(), "frames");
	}

	/** Sets the ad server setting, the AD_SERVER_URL manifest meta-data, to url. */
	public static void pointAt(String url) {
		Application app = RuntimeEnvironment.getApplication();
		// Edits the package info that Robolectric's package manager hands out, so only reads made
		// after this call see the new url.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("AD_SERVER_URL", url);
	}
}
