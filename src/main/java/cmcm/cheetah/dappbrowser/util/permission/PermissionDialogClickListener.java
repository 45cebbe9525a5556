/*
 * Handles the buttons of a permission rationale dialog. The positive button asks the system for
 * the permissions again through the resolved host. Any other button reports every requested
 * permission as denied to the callbacks. The host is chosen once, at construction, from the
 * PermissionHostFragment. It is the fragment's parent fragment when one exists on SDK 17 or above,
 * otherwise its activity, so the permission result is delivered to that host.
 */
package cmcm.cheetah.dappbrowser.util.permission;

import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.Arrays;

class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    private PermissionCallbacks.Callback callbacks;
    private PermissionRequestParams requestParams;
    private Object host;

    PermissionDialogClickListener(PermissionHostFragment permissionHostFragment, PermissionRequestParams permissionRequestParams, PermissionCallbacks.Callback callback) {
        // Below SDK 17 the parent fragment is not consulted, and the activity is always the host.
        if (Build.VERSION.SDK_INT >= 17) {
            if (permissionHostFragment.getParentFragment() != null) {
                host = permissionHostFragment.getParentFragment();
            } else {
                host = permissionHostFragment.getActivity();
            }
        } else {
            host = permissionHostFragment.getActivity();
        }
        this.requestParams = permissionRequestParams;
        this.callbacks = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Each host type uses its own request call. A host that matches none of the three
            // types makes the positive button do nothing.
            if (host instanceof Fragment) {
                ((Fragment) host).requestPermissions(requestParams.permissions, requestParams.requestCode);
            } else if (host instanceof android.app.Fragment) {
                // A platform Fragment can only request permissions from SDK 23 on, so older
                // devices get an IllegalArgumentException here.
                if (Build.VERSION.SDK_INT < 23) {
                    throw new IllegalArgumentException(
                            "Target SDK needs to be greater than 23 if caller is android.app.Fragment");
                }
                ((android.app.Fragment) host).requestPermissions(requestParams.permissions, requestParams.requestCode);
            } else if (host instanceof FragmentActivity) {
                ActivityCompat.requestPermissions((FragmentActivity) host, requestParams.permissions, requestParams.requestCode);
            }
        } else {
            notifyDenied();
        }
    }

    /**
     * The whole permission array is reported as denied, and nothing is sent when no callbacks were
     * given.
     */
    private void notifyDenied() {
        if (callbacks != null) {
            callbacks.onPermissionsDenied(requestParams.requestCode, Arrays.asList(requestParams.permissions));
        }
    }
}
