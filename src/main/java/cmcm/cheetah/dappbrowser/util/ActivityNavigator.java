package cmcm.cheetah.dappbrowser.util;

import android.app.Activity;
import android.content.Intent;

/** Where a screen opened from outside the app (a notification) leads when it closes. */
public class ActivityNavigator {

	/** Back to the app's start screen when this screen is the last of its task. */
	public static void onExit(Activity activity) {
		if (activity.isTaskRoot()) {
			Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
			if (launch != null) {
				activity.startActivity(launch);
			}
		}
	}

	// accounts
	/** The permissions guide (after signing in without the required permissions). */
	public static void startPermissionActivity(android.content.Context context) {
		context.startActivity(new Intent(context, cmcm.cheetah.dappbrowser.view.activity.PermissionsGuideActivity.class));
	}
}
