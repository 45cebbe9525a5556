/*
 * Checks a runtime permission and either runs the action at once or starts the system request. The
 * answer then arrives in the fragment's or activity's onRequestPermissionsResult. onGranted is not
 * kept for that answer, so the caller checks allGranted there and acts again.
 */
package cmcm.cheetah.dappbrowser.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

/** Runtime permissions and Uri grants for the intents a page's file input starts. */
object IntentUtils {
    /** Runs onGranted at once when permission is held, else asks (the answer comes to the fragment). */
    fun requestPermission(fragment: Fragment, permission: String, requestCode: Int, onGranted: () -> Unit) {
        // context!! throws when the fragment is not attached.
        if (ContextCompat.checkSelfPermission(fragment.context!!, permission) == PackageManager.PERMISSION_GRANTED) {
            onGranted()
        } else {
            fragment.requestPermissions(arrayOf(permission), requestCode)
        }
    }

    fun requestPermission(activity: Activity, permission: String, requestCode: Int, onGranted: () -> Unit) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            onGranted()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        }
    }

    /** Lets every app that can handle intent read and write uri. */
    fun grantUriPermission(activity: Activity, intent: Intent, uri: Uri) {
        val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        intent.addFlags(flags)
        // MATCH_DEFAULT_ONLY limits the grants to activities that would answer the implicit
        // intent, while the flags on the intent cover the one finally chosen.
        for (info in activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            activity.grantUriPermission(info.activityInfo.packageName, uri, flags)
        }
    }

    /**
     * An empty array, as when the request is interrupted, counts as not granted.
     */
    fun allGranted(grantResults: IntArray): Boolean =
            grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
