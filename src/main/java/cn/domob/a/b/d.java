package cn.domob.a.b;

import android.app.Activity;

/**
 * The check on the activity that AdManager makes before it reuses a cached video.
 */
public class d {

	/** True while the activity is there and not finishing. */
	public static boolean r(Activity activity) {
		// A finishing activity fails the check just as a null one does.
		return activity != null && !activity.isFinishing();
	}
}
