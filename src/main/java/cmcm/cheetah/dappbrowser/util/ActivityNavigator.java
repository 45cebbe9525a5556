/*
 * Static helpers that start screens with explicit intents, plus onExit, which keeps a screen
 * opened from outside the app from closing into an empty task.
 */
package cmcm.cheetah.dappbrowser.util;

import android.app.Activity;
import android.content.Intent;

/** Where a screen opened from outside the app (a notification) leads when it closes. */
public class ActivityNavigator {

	/** Back to the app's start screen when this screen is the last of its task. */
	public static void onExit(Activity activity) {
		// isTaskRoot is true when no other activity of the task sits beneath this one, so
		// finishing it would leave the task empty.
		if (activity.isTaskRoot()) {
			Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
			// getLaunchIntentForPackage gives null when the package has no launcher activity; then
			// nothing is started.
			if (launch != null) {
				activity.startActivity(launch);
			}
		}
	}

	/** The full member list of the group (SeeMoreGroupMemberActivity reads the id as "goupId"). */
	public static void openGroupMembers(android.content.Context context, String groupId) {
		context.startActivity(new Intent(context, cmcm.cheetah.dappbrowser.view.activity.SeeMoreGroupMemberActivity.class)
				.putExtra("goupId", groupId));
	}

	/** The profile of the user with the id; actionFrom tells the profile where it was opened from. */
	public static void openUserProfile(android.content.Context context, String userId, Integer actionFrom) {
		// A null actionFrom is sent as 0, so the profile always finds an int extra.
		context.startActivity(new Intent(context, cmcm.cheetah.dappbrowser.view.activity.ViewUserActivity.class)
				.putExtra("extra_user_address", userId)
				.putExtra("extra_action_from", actionFrom == null ? 0 : actionFrom));
	}

	/** The permissions guide (after signing in without the required permissions). */
	public static void startPermissionActivity(android.content.Context context) {
		context.startActivity(new Intent(context, cmcm.cheetah.dappbrowser.view.activity.PermissionsGuideActivity.class));
	}

	/** The contact list, where a contact's profile opens. */
	public static void openContactPicker(android.content.Context context) {
		context.startActivity(new Intent(context, cmcm.cheetah.dappbrowser.view.activity.ContactActivity.class));
	}
}
