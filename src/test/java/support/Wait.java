package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds that background work brings about. */
public final class Wait {

	private Wait() {
	}

	public static void until(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 10 seconds. Each round idles the main looper before checking, so posted
		// callbacks run first, then sleeps 10 ms for background threads.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
			Thread.sleep(10);
		}
	}
}
