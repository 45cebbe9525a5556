/*
 * Drives the permission flow through PermissionRequest. A request starts
 * PermissionRequest.RequestActivity, and the test feeds it an answer by calling
 * onRequestPermissionsResult directly. The answer then either finishes the screens or leads to
 * AppSettingsDialogHolderActivity and the system settings page. Each activity is built from the
 * intent the shadow application recorded, so every step reads the intent left by the step before
 * it.
 */
package cmcm.cheetah.dappbrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cmcm.cheetah.dappbrowser.util.permission.AppSettingsDialogHolderActivity;
import cmcm.cheetah.dappbrowser.util.permission.PermissionNames;
import cmcm.cheetah.dappbrowser.util.permission.bridge.PermissionRequest;
import cmcm.cheetah.dappbrowser.view.activity.PermissionsGuideActivity;
import com.blockchain.dapp.browser.R;

@RunWith(RobolectricTestRunner.class)
public class PermissionsGuideTest {

    @Test
    public void enableAsksForThePermissionsAndClosesOnTheAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionsGuideActivity guide = Robolectric.buildActivity(PermissionsGuideActivity.class).setup().get();
        guide.findViewById(R.id.enable_text).performClick();

        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionRequest.RequestActivity.class.getName(), ask.getComponent().getClassName());
        PermissionRequest.RequestActivity request = Robolectric.buildActivity(PermissionRequest.RequestActivity.class, ask).setup().get();
        // Granting in the shadow first keeps permission checks in line with the results passed
        // below; the two result entries assume two required permissions.
        shadowOf(app).grantPermissions(PermissionNames.REQUIRED_PERMISSIONS);
        request.onRequestPermissionsResult(1, PermissionNames.REQUIRED_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Both finish: the request screen after handling the answer, and the guide that started
        // it.
        assertTrue(request.isFinishing());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void askAgainOpensTheAppSettingsDialogOnDenial() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda store the callback's result; it starts true, so the
        // later check proves a false answer arrived.
        boolean[] answer = {true};
        new PermissionRequest().request(true, 2, PermissionNames.REQUIRED_PERMISSIONS, null, null, granted -> answer[0] = granted);
        Intent ask = shadowOf(app).getNextStartedActivity();
        PermissionRequest.RequestActivity request = Robolectric.buildActivity(PermissionRequest.RequestActivity.class, ask).setup().get();
        // Request code 2 is the one given to request above.
        request.onRequestPermissionsResult(2, PermissionNames.REQUIRED_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(false, answer[0]);
        // With a null action, next returns the first intent started for result that names a
        // component class.
        Intent settings = next(request, null);
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        // The holder shows the rationale; its button leads to the app's system settings page.
        AppSettingsDialogHolderActivity holder = Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, settings).setup().get();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the dialog button posts before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next(holder, "android.settings.APPLICATION_DETAILS_SETTINGS").getAction());
    }

    /** The next activity started for a result, past the system's own permission prompts. */
    private static Intent next(android.app.Activity from, String action) {
        // Intents are taken from the shadow's queue in start order, so skipped ones are consumed;
        // when an action is given, the loop instead stops at the first intent with that action.
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivityForResult().intent;
        } while (action == null ? intent.getComponent() == null : !action.equals(intent.getAction()));
        return intent;
    }
}
