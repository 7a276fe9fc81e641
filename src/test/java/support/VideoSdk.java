package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.evtatro.android_independent_video_sdk.broadcast.LocalBroadcaster;
import com.evtatro.android_independent_video_sdk.data.AdManager;
import com.evtatro.android_independent_video_sdk.data.ConfigProvider;
import com.evtatro.android_independent_video_sdk.data.cache.AdCacheDatabase;
import com.evtatro.android_independent_video_sdk.data.download.DownloadManager;
import com.evtatro.android_independent_video_sdk.data.storage.PreferenceStore;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerHub;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.RuntimeEnvironment;

/** Gives each test a fresh video SDK, pointed at its own stand-in server. */
public final class VideoSdk {

	private VideoSdk() {
	}

	/** Drops the video SDK's lazily made singletons, so the next getInstance builds a new one. */
	public static void reset() throws ReflectiveOperationException {
		clear(AdManager.class, ConfigProvider.class, VideoListenerHub.class, DownloadManager.class,
				AdCacheDatabase.class, PreferenceStore.class, LocalBroadcaster.class);
	}

	/** Sets each class's static fields of its own type (its singleton) to null. */
	public static void clear(Class<?>... classes) throws ReflectiveOperationException {
		for (Class<?> type : classes) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/** Sets the ad server setting, the AD_SERVER_URL manifest meta-data, to url. */
	public static void pointAt(String url) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("AD_SERVER_URL", url);
	}
}
