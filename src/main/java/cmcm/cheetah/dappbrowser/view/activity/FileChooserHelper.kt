/*
 * Lets a web page's file input receive an image, either picked through a gallery chooser or taken
 * by the camera into a temporary file shared via a FileProvider. Results are stored in holder
 * fields and consumed by handlers that return true once they deal with them, so unhandled results
 * stay pending until flushPendingResults retries them. The chosen image's Uri goes to the upload
 * callback.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.webkit.ValueCallback
import cmcm.cheetah.dappbrowser.model.local.ActivityResultHolder
import cmcm.cheetah.dappbrowser.model.local.PermissionResultHolder
import cmcm.cheetah.dappbrowser.util.FileUtils
import cmcm.cheetah.dappbrowser.util.IntentUtils
import com.blockchain.dapp.browser.R
import java.io.File

class FileChooserHelper(
        private val activity: AppCompatActivity,
        private val acceptType: String?,
        private val uploadCallback: ValueCallback<Uri>?) {

    /**
     * Each pending result is cleared only after its handler reports it handled; otherwise it waits
     * for a later flush.
     */
    private var activityResult: ActivityResultHolder? = null
    private var permissionResult: PermissionResultHolder? = null

    /**
     * Set when the camera is launched, then read and cleared when the capture result arrives.
     */
    private var cameraImagePath: String? = null

    companion object {
        private const val REQUEST_GALLERY = 1
        private const val REQUEST_CAMERA = 2
    }


    /**
     * True only if every permission was granted and the code is known; otherwise the holder is
     * kept.
     */
    private fun handlePermissionResult(permissionResult: PermissionResultHolder): Boolean {
        with(permissionResult) {
            if (IntentUtils.allGranted(grantResults)) {
                // permission request codes: 1 opens the camera, 2 opens the gallery
                when (requestCode) {
                    1 -> {
                        launchCamera()
                        return true
                    }
                    2 -> {
                        launchGallery()
                        return true
                    }
                }
            }
            return false
        }
    }

    private fun launchCamera() {
        val intentCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Does nothing when no camera app can handle the intent.
        if (intentCapture.resolveActivity(activity.packageManager) != null) {
            val photoFile = FileUtils.createTempImageFile()
            cameraImagePath = photoFile.absolutePath
            // The content Uri lets the camera app write the private file; the authority must match
            // a declared FileProvider.
            val photoURI: Uri = FileProvider.getUriForFile(activity, "com.blockchain.dapp.browser.fileProvider", photoFile)
            IntentUtils.grantUriPermission(activity, intentCapture, photoURI)
            intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            activity.startActivityForResult(intentCapture, REQUEST_CAMERA)
        }
    }

    fun launchGallery() {
        val intent: Intent = Intent().setType("image/*").setAction(Intent.ACTION_GET_CONTENT)
        if (intent.resolveActivity(activity.packageManager) != null) {
            val chooser = Intent.createChooser(intent, activity.getString(R.string.select_picture))
            activity.startActivityForResult(chooser, REQUEST_GALLERY)
        }
    }

    fun flushPendingResults() {
        consumeActivityResult()
        consumePermissionResult()
    }

    /**
     * Stored first, so that an unhandled result stays for flushPendingResults.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activityResult = ActivityResultHolder(requestCode, resultCode, data)
        consumeActivityResult()
    }

    private fun consumePermissionResult() {
        permissionResult?.apply {
            if (handlePermissionResult(this)) {
                permissionResult = null
            }
        }
    }

    private fun consumeActivityResult() {
        activityResult?.apply {
            if (handleActivityResult(this)) {
                activityResult = null
            }
        }
    }

    private fun handleActivityResult(activityResult: ActivityResultHolder): Boolean {
        with(activityResult) {
            // A cancelled result or an unknown code returns false and stays pending.
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    REQUEST_GALLERY -> {
                        deliverUri(intent?.data)
                        return true
                    }
                    REQUEST_CAMERA -> {
                        // With a null path nothing is delivered, but the result still counts as
                        // handled.
                        cameraImagePath?.apply {
                            deliverUri(Uri.fromFile(File(this)))
                            cameraImagePath = null
                        }
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * A null Uri or null callback delivers nothing.
     */
    private fun deliverUri(uri: Uri?) = uri?.let { uploadCallback?.onReceiveValue(it) }
}
