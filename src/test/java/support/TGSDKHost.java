package support;

import com.ixderia.sgsdk.tgsdklib.TGSDK;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Does the aggregator core's part for tests: a fresh TGSDK with the app's ids, context and settings. */
public final class TGSDKHost {

	private TGSDKHost() {
	}

	/** Fills a fresh TGSDK; settings come as key, value pairs. */
	public static TGSDK fill(String... settings) throws Exception {
		// Clearing first means no settings or ids from an earlier test survive.
		clear(TGSDK.class);
		TGSDK sdk = TGSDK.getInstance();
		sdk.appID = "app1";
		sdk.publisherID = "pub1";
		sdk.udid = "dev1";
		sdk.channelID = "ch1";
		sdk.tgid = "tg1";
		sdk.bundleID = "com.norsalia.metal";
		sdk.context = RuntimeEnvironment.getApplication();
		// Settings go in as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException
		// on the last key.
		for (int i = 0; i < settings.length; i += 2) sdk.settings.put(settings[i], settings[i + 1]);
		return sdk;
	}

	/** Drops a singleton that an earlier test left in its static field "instance". */
	public static void clear(Class<?> type) throws Exception {
		// Throws NoSuchFieldException when the class has no field named exactly "instance".
		Field field = type.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, null);
	}
}
