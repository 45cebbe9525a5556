/*
 * Asks for permission to read storage, then opens a chooser for any image. The host activity must
 * forward its permission result, activity result and resume to this object. For the user's
 * profile, a picked image is held and uploaded on the next resume; otherwise it is put into the
 * result intent. When a group id is set, the image is also loaded as the group's avatar.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import cmcm.cheetah.dappbrowser.util.ImageLoader
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.util.permission.PermissionUtils
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.preference.UserPreferences
import com.blockchain.dapp.browser.R
import rx.android.schedulers.AndroidSchedulers
import rx.Single

/**
 * Picks an image from the gallery for an avatar. For the signed-in user's profile (built with
 * UserPreferences) the picked image is uploaded as the avatar when the screen resumes; otherwise
 * (a group's avatar) the picked image's Uri is handed on in the result as the "image_uri" extra.
 */
class PictureChooser private constructor(
        private val activity: Activity,
        private val userPreferences: UserPreferences?,
        private var groupId: String?) {

    constructor(activity: Activity, userPreferences: UserPreferences) : this(activity, userPreferences, null)
    constructor(activity: Activity, groupId: String?) : this(activity, null, groupId)
    constructor(activity: Activity) : this(activity, null, null)

    /**
     * Set only by onActivityResult when userPreferences is present, and cleared by onResume before
     * the upload starts, so each pick uploads once.
     */
    private var pendingUpload: Uri? = null

    companion object {
        // The request codes of the screens' results (GroupInfoActivity reloads the group on 1, 2 and 3)
        private const val REQUEST_PICK = 1
        private const val REQUEST_PERMISSION = 302
    }

    fun setGroupId(groupId: String?) {
        this.groupId = groupId
    }

    /**
     * The callback opens the gallery, and a grant that arrives later through
     * onRequestPermissionsResult opens it too.
     */
    fun choose() = PermissionUtils.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
            REQUEST_PERMISSION, PermissionUtils.PermissionCallback { launchGallery() })

    /**
     * choosePicture and show do the same as choose.
     */
    fun choosePicture() = choose()

    fun show() = choose()

    private fun launchGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        // A null chooser title leaves the system's default title in place.
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSION && PermissionUtils.isGranted(grantResults)) launchGallery()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // Ignores other request codes, a cancelled pick and a result that has no Uri.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || uri == null) return
        // The group avatar below is loaded with toBlocking, so it is decoded on the thread that
        // delivers the result.
        if (userPreferences != null) pendingUpload = uri else data.putExtra("image_uri", uri)
        // the picked picture becomes the group's avatar on the device
        groupId?.let { id -> BaseApplication.getInstance().sofaMessageManager.loadGroup(id)
                ?.setAvatar(ImageLoader.loadAvatar(uri, activity).toBlocking().value()) }
    }

    /** Uploads a picked profile image (the result arrives before the screen resumes). */
    fun onResume() {
        val uri = pendingUpload ?: return
        pendingUpload = null
        val resolver = activity.contentResolver
        // Reads the whole image into memory, then uploads it with the resolver's MIME type, or
        // "image/png" when that type is unknown. A null stream fails the Single and reaches the
        // error branch. With no subscribeOn, the read starts on the thread that calls onResume.
        Single.fromCallable { resolver.openInputStream(uri)!!.use { it.readBytes() } }
                .flatMap { BaseApplication.getInstance().userManager.uploadAvatar(it, resolver.getType(uri) ?: "image/png") }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ if (it.code != 0) Toast.makeText(activity, R.string.error__update_info, Toast.LENGTH_SHORT).show() },
                        {
                            // A failed read or upload shows the same message as a reply whose code
                            // is not 0.
                            Logger.error(PictureChooser::class.java, "Avatar upload failed: $it")
                            Toast.makeText(activity, R.string.error__update_info, Toast.LENGTH_SHORT).show()
                        })
    }

    /**
     * Does the same as onResume.
     */
    fun resume() = onResume()
}
