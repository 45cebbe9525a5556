/*
 * Shows the current user's name, avatar and a QR code that encodes an add-user URL built from
 * their userId, and lets the card be saved to the device's image gallery. The user comes from
 * ViewProfileViewModel's LiveData. Each non-null emission rebinds the views and starts a new QR
 * generation, whose Rx subscription is added to the view model's subscription collection. Saving
 * sits behind a WRITE_EXTERNAL_STORAGE request with code 3. The request leads to saveQrCode
 * through the permission callback or through onRequestPermissionsResult. saveQrCode renders the
 * card layout into a bitmap and inserts it through MediaStore. onCreate throws before any view is
 * set up unless the intent carries extras.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.Manifest
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cmcm.cheetah.stats.report.ActionTracker
import cmcm.cheetah.stats.report.SaveTracker
import cmcm.cheetah.dappbrowser.extensions.ToastUtils
import cmcm.cheetah.dappbrowser.extensions.logTag
import cmcm.cheetah.dappbrowser.exception.PermissionException
import cmcm.cheetah.dappbrowser.model.local.User
import cmcm.cheetah.dappbrowser.model.qrcode.assembleToAddUserUrl
import cmcm.cheetah.dappbrowser.util.ImageLoader
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.util.permission.PermissionUtils
import cmcm.cheetah.dappbrowser.viewModel.ViewProfileViewModel
import com.blockchain.dapp.browser.R
import de.hdodenhof.circleimageview.CircleImageView
import rx.Observable
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1

class QRCodeDisplayActivity : BaseActivity() {


    /**
     * This resource is shown whenever the avatar uri is null or the image loader returns no
     * target.
     */
    private var defaultAvatarRes = R.drawable.dapp_default_avatar

    private lateinit var viewModel: ViewProfileViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code_display)
        initViews()
    }

    private fun initViews() {
        initViewModel()
        checkIntentExtras()
        setupViews()
        observeUser()
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ViewProfileViewModel::class.java)
    }

    private fun checkIntentExtras() {
        // Throws from onCreate, before setupViews and observeUser run, when the activity has no
        // intent or its intent has no extras.
        if (intent == null || intent.extras == null) {
            throw Exception(logTag() + " invalid intent")
        }
    }

    private fun observeUser() {
        viewModel.getUser().observe(this, Observer { user ->
            if (user != null) {
                bindUser(user)
            }
        })
    }

    private fun bindUser(user: User) {
        bindName(user)
        // loadAvatar falls back to defaultAvatarRes for a null avatar. loadQrCode takes a non-null
        // String userId.
        loadAvatar(user.avatar)
        loadQrCode(user.userId)
    }

    private fun loadQrCode(userId: String) {
        // The QR bitmap is generated off the main thread and shown on it
        val subscription = Observable.just(assembleToAddUserUrl(userId))
                .map(qrBitmapMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmap ->
                    findViewById<ImageView>(R.id.qr_code).setImageBitmap(bitmap)
                    // The save button is enabled only once a QR bitmap is on screen. If generation
                    // fails, the error is only logged and the button keeps the state set by the
                    // layout.
                    findViewById<TextView>(R.id.save_to_local).isEnabled = true
                    findViewById<TextView>(R.id.save_to_local).isClickable = true
                    Unit
                }, { throwable ->
                    Logger.error(logTag(), throwable.toString())
                })
        // Each call adds a new subscription to the view model's collection, so every re-emitted
        // user adds another one.
        viewModel.getSubscriptions().add(subscription)
    }

    private fun bindName(user: User) {
        findViewById<TextView>(R.id.name).text = user.displayName
    }

    private fun loadAvatar(avatarUri: String?) {
        if (avatarUri != null) {
            // Clears the previous avatar so it does not stay visible while the new image loads.
            findViewById<CircleImageView>(R.id.avatar).setImageResource(0)
            val target = ImageLoader.loadInto(avatarUri, findViewById<CircleImageView>(R.id.avatar))
            // A non-null result from loadInto ends here. A null uri or a null result falls
            // through to the default avatar.
            if (target != null) {
                return
            }
        }
        findViewById<CircleImageView>(R.id.avatar).setImageDrawable(null)
        findViewById<CircleImageView>(R.id.avatar).setImageResource(defaultAvatarRes)
    }

    private fun setupViews() {
        findViewById<TextView>(R.id.qr_code_card_hint).text = getString(R.string.qc_scan_to_add)

        findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.qc_my_qr_code)
        findViewById<ImageButton>(R.id.close_button).setOnClickListener { _ -> finish() }
        findViewById<TextView>(R.id.save_to_local).setOnClickListener(createSaveClickListener())
        // Reported on each setupViews call, which means on every onCreate, including recreations
        // after configuration changes.
        ActionTracker.reportShow()
    }

    private fun createSaveClickListener(): View.OnClickListener {
        return View.OnClickListener { _ ->
            PermissionUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 3,
                    PermissionUtils.PermissionCallback {
                        saveQrCode()
                    }
            )
        }
    }


    private fun saveQrCode() {
        // The emitted 1 only triggers the work. The view capture and insert run on the scheduler
        // from Schedulers.io(), and the toast on the main thread.
        val subscription = Observable.just(1)
                .map({ _ ->
                    val view = findViewById<RelativeLayout>(R.id.id_card_parent)
                    val bitmap = ImageLoader.createBitmapFromView(view)
                    // The title is the current epoch time in milliseconds as a decimal string, so
                    // two saves share a title only if they run in the same millisecond.
                    MediaStore.Images.Media.insertImage(applicationContext.contentResolver, bitmap,
                            System.currentTimeMillis().toString(), "QRCodeImage")
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ -> ToastUtils.toast(this@QRCodeDisplayActivity, R.string.qc_save_to_local_storage) }, saveErrorLogger)
        viewModel.getSubscriptions().add(subscription)
        // Reported as soon as the save is scheduled, whether or not the insert succeeds.
        SaveTracker.reportSave()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Denied results are ignored with no message. A grant for any request code other than 3
        // throws PermissionException.
        if (PermissionUtils.isGranted(grantResults)) {
            when (requestCode) {
                3 -> saveQrCode()
                else -> throw PermissionException("This permission doesn't belong in this context")
            }
        }
    }

    companion object {

        /**
         * A stateless mapper shared by all instances. In loadQrCode's chain it runs on the io
         * scheduler.
         */
        private val qrBitmapMapper = object : Func1<String, Bitmap> {
            override fun call(url: String): Bitmap {
                return ImageLoader.createQrBitmap(url)
            }
        }

        /**
         * Only logs the error, so the user sees no message when a save fails.
         */
        private val saveErrorLogger = object : Action1<Throwable> {
            override fun call(error: Throwable) {
                Logger.error(QRCodeDisplayActivity::class.java, "saveToLocalStorage fail" + error)
            }
        }
    }
}
