/*
 * Holds one shared array of the runtime permissions requested together: reading phone state and
 * reading contacts.
 */
package cmcm.cheetah.dappbrowser.util.permission;

import android.Manifest;

/**
 * The permissions the app asks for once the user is set up (the permissions guide and registration).
 */
public class PermissionNames {
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
}
