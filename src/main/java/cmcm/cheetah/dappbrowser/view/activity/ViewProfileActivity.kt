/*
 * Shows the signed-in user's profile as a list of name, username and phone, with an avatar and a
 * sign-out button. onCreate sets things up in order: the view model and picture chooser, the click
 * listeners, the list adapter, the user observer, and last the read-only switch, which needs the
 * adapter. Each User the view model emits refills the list, locks the phone row once a phone is
 * set, and rebinds the sign-out button. Field edits go through InputContentActivity (request 200)
 * and phone binding through RegistrationActivity (request 201). Both results come back in
 * onActivityResult, which also passes every result to the picture chooser.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import cmcm.cheetah.analytics.tracker.ProfileEditTracker
import cmcm.cheetah.stats.report.ContinueEventTracker
import cmcm.cheetah.dappbrowser.extensions.DividerDecorator
import cmcm.cheetah.dappbrowser.extensions.ToastUtils
import cmcm.cheetah.dappbrowser.model.local.User
import cmcm.cheetah.dappbrowser.util.ImageLoader
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.adapter.InputRules
import cmcm.cheetah.dappbrowser.view.adapter.listener.ItemClickListener
import cmcm.cheetah.dappbrowser.viewModel.ViewProfileViewModel
import cmcm.cheetah.preference.UserPreferences
import com.blockchain.dapp.browser.R
import kotlinx.android.synthetic.main.activity_view_profile.*

class ViewProfileActivity : BaseActivity() {

    // Holds the row values, which handleProfileItemClick reads back by InputRules item constant.
    private lateinit var adapter: InputRules
    private lateinit var viewModel : ViewProfileViewModel
    // Set to this in initViews and used only as the Intent context in openRegistration.
    private lateinit var activity : AppCompatActivity
    private lateinit var pictureChooser : PictureChooser

    companion object {
        /**
         * Compared against the "enter_type" extra in configureForEnterType.
         */
        const val ENTER_DISABLE_MODIFY = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_profile)
        initViews()
    }

    private fun initViews() {
        activity = this
        // Order matters: configureForEnterType calls adapter.setEditable, so setupRecyclerView
        // must run first or the lateinit adapter throws.
        initViewModel()
        setupClickListeners()
        setupRecyclerView()
        observeUser()
        configureForEnterType()
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ViewProfileViewModel::class.java)
        pictureChooser = PictureChooser(this, UserPreferences.instance())
    }

    private fun setupClickListeners() {
        closeButton.setOnClickListener { finish() }
        edit_avatar.setOnClickListener { choosePicture() }
        avatar.setOnClickListener { choosePicture() }
        // Until the first User arrives, sign-out assumes a phone exists and goes straight to the
        // sign-out dialog. updateProfileFields replaces this listener.
        bindSignOutButton(true)
    }

    private fun choosePicture() {
        pictureChooser.choose()
        ProfileEditTracker.trackAvatarEdit()
    }

    private fun observeUser() {
        viewModel.user.observe(this, Observer<User> {
            // Null emissions are skipped, so the screen keeps the last user it bound.
            if (it != null) bindUser(it)
        })
    }

    private fun configureForEnterType() {
        // ENTER_DISABLE_MODIFY opens the screen read-only. Any other value, including a missing
        // extra (0), keeps it editable.
        val enterType = intent.getIntExtra("enter_type", 0)
        if (enterType == ENTER_DISABLE_MODIFY) {
            sign_out.visibility = View.GONE
            edit_avatar.visibility = View.INVISIBLE
            adapter.setEditable(false)
            avatar.isClickable = false
            toolbarTitle.text = getString(R.string.me_act_title_no_edit)
            ProfileEditTracker.markReadOnly()
        } else {
            ProfileEditTracker.markEditable()
        }
    }

    private fun bindUser(user: User) {
        // profiles
        updateProfileFields(user)

        // avatar
        loadAvatar(user.avatar)
    }

    private fun updateProfileFields(user: User) {
        // TextUtils.isEmpty treats both null and "" as no phone.
        val existsPhone = !TextUtils.isEmpty(user.phone)
        // phone item
        adapter.setItemEditable(InputRules.ITEM_PHONE, !existsPhone)
        // Rebinds the listener because bindSignOutButton captures the flag when it is called, not
        // when the button is clicked.
        bindSignOutButton(existsPhone)

        // Values are passed in name, username, phone order.
        val values = arrayOf(user.displayName, user.usernameForEditing, user.phone)
        adapter.setValues(values)
    }

    private fun loadAvatar(url: String?) {
        // Stays false when url is null or loadInto returns null. In either case the default avatar
        // is shown.
        var success = false
        if (url != null) {
            // Clears the previous picture before loading the new one.
            avatar.setImageResource(0)
            success = ImageLoader.loadInto(url, avatar) != null
        }
        if (!success) {
            // Drops any drawable set earlier before falling back to the bundled default.
            avatar.setImageDrawable(null)
            avatar.setImageResource(R.drawable.dapp_default_avatar)
        }
    }

    private fun bindSignOutButton(hasPhoneNumber: Boolean) {
        sign_out.setOnClickListener {
            if (hasPhoneNumber) {
                showSignOutDialog()
            } else {
                showBindPhoneDialog()
            }
        }
    }

    private fun showBindPhoneDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogCustom).setMessage(R.string.me_guide_to_phone_warn)
                .setPositiveButton(R.string.me_guide_to_phone_confirm, DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            // Opens registration with the bind tip; action 3 marks this path,
                            // while the phone row reports 2.
                            openRegistration(true)
                            ContinueEventTracker.create().setAction(3.toByte()).report()
                        })
                .setNegativeButton(R.string.me_guide_to_phone_not_now,
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            // Declining to bind a phone still leads on to the sign-out
                            // confirmation.
                            showSignOutDialog()

                        })
                .create()
                .show()
    }

    private fun showSignOutDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogCustom).setMessage(R.string.me_sign_out_warn)
                .setPositiveButton(R.string.me_sign_out, DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    val intent = Intent(this, SignOutActivity::class.java).putExtra("sign_out_extra", 1)
                    startActivity(intent)
                    // Closes the profile screen once SignOutActivity has been started.
                    finish()
                    finish()
                })
                .setNegativeButton(R.string.cancel, DismissListener)
                .create()
                .show()
    }

    private fun setupRecyclerView() {
        adapter = InputRules()
        // The adapter reports the clicked row as its InputRules item id.
        adapter.itemClickListener = object : ItemClickListener<Int> {
            override fun onItemClick(data: Int) {
                handleProfileItemClick(data)
            }
        }
        val profiles = me_profiles
        profiles.layoutManager = LinearLayoutManager(profiles.context)
        profiles.adapter = adapter

        // add dividers between profiles
        val left = DividerDecorator.dimenPadding(profiles, R.dimen.activity_horizontal_margin)
        DividerDecorator.decorate(profiles, left)
    }

    private fun handleProfileItemClick(data: Int) {
        val itemName = InputRules.ITEM_NAME
        val itemUsername = InputRules.ITEM_USERNAME
        val itemPhone = InputRules.ITEM_PHONE
        // clicked item is name
        if (data == itemName) {
            ProfileEditTracker.trackNameEdit()
            // Passes the current value so the input screen can show it. A null value becomes "" in
            // startInputActivity.
            startInputActivity(itemName, adapter.values[itemName])
            // clicked item is username
        } else if (data == itemUsername) {
            ProfileEditTracker.trackUsernameEdit()
            startInputActivity(itemUsername, adapter.values[itemUsername])
            // clicked item is phone
        } else if (data == itemPhone) {
            val currentUser = currentUser
            // The phone row only acts when a cached user exists and has no phone. Clicking a row
            // that already has a phone does nothing.
            if (currentUser != null && TextUtils.isEmpty(currentUser.phone)) {
                openRegistration(false)
                ContinueEventTracker.create().setAction(2.toByte()).report()
            }
        } else {
            // Any other item id only shows an unsupported-option toast.
            ToastUtils.show(this, R.string.option_not_supported)
        }
    }

    // Read fresh from the user manager's cache on each access, not from viewModel.user.
    val currentUser: User?
        get() = BaseApplication.instance().userManager.cachedUser()

    private fun openRegistration(fromBindButton: Boolean) {
        val intent = Intent(activity, RegistrationActivity::class.java)
        intent.putExtra("re_registration", 3)
        intent.putExtra("from_extra", 5.toByte())
        if (fromBindButton) {
            // The tip is added only for the dialog path (fromBindButton true), not for a phone-row
            // click.
            intent.putExtra("bind_number_tip", R.string.log_out_bind_number_tip)
        }
        // Request code 201 makes onActivityResult refresh the view model.
        startActivityForResult(intent, 201)
    }

    private fun startInputActivity(enterType: Int, originContent: String?) {
        val intent = Intent(this, InputContentActivity::class.java)
        // Here "enter_type" carries the row's item id, and the input screen echoes it back so the
        // edited value lands in the right row.
        startActivityForResult(intent.putExtra("enter_type", enterType).putExtra("origin_content", originContent ?: ""), 200)
    }

    override fun onResume() {
        super.onResume()
        // The chooser is resumed on each return to the screen.
        pictureChooser.resume()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        pictureChooser.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Called before the RESULT_OK check, so the chooser also sees cancelled results and its
        // own request codes.
        pictureChooser.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            200 -> if (data != null) {
                val inputContent = data.getStringExtra("input_content")
                // A missing extra falls back to the name row.
                val enterType = data.getIntExtra("enter_type", InputRules.ITEM_NAME)
                adapter.setValue(enterType, inputContent)
            }
            // The refreshed User comes back through the observer, which rebinds the phone row and
            // the sign-out button.
            201 -> viewModel.refresh()
        }
    }

    // A single shared listener that only dismisses, used for the sign-out dialog's cancel button.
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

    }
}
