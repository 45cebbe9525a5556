/*
 * Shows a chat group's details screen: avatar, title with member count, a preview grid of members,
 * and controls for notifications, inviting, clearing history and leaving. The group id comes from
 * the "extra_group_id" intent extra and is handed to GroupInfoViewModel, whose LiveData streams
 * drive all rendering. Each new Group value rebinds the avatar, title, participant grid,
 * clear-history action and invite dialog, and updates PictureChooser's group id. User actions go
 * back to the view model, and its finish, navigate and error streams close or redirect the screen.
 * Lifecycle, permission and activity-result callbacks are forwarded to PictureChooser so it can
 * finish picking an avatar.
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
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.Toast
import cmcm.cheetah.analytics.event.EventTracker
import cmcm.cheetah.dappbrowser.extensions.DividerDecorator
import cmcm.cheetah.dappbrowser.extensions.ToastUtils
import cmcm.cheetah.dappbrowser.model.local.Group
import cmcm.cheetah.dappbrowser.model.local.User
import cmcm.cheetah.dappbrowser.model.qrcode.assembleToAddGroupUrl
import cmcm.cheetah.dappbrowser.util.ActivityNavigator
import cmcm.cheetah.dappbrowser.util.ClipboardUtils
import cmcm.cheetah.dappbrowser.util.ConversationNavigator
import cmcm.cheetah.dappbrowser.util.DialogHelper
import cmcm.cheetah.dappbrowser.util.ImageLoader
import cmcm.cheetah.dappbrowser.util.LocaleFormats
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.adapter.UserAdapter
import cmcm.cheetah.dappbrowser.view.adapter.listener.ItemClickListener
import cmcm.cheetah.dappbrowser.viewModel.GroupInfoViewModel
import cmcm.cheetah.preference.UserPreferences
import com.blockchain.dapp.browser.R
import kotlinx.android.synthetic.main.activity_group_info.*

class GroupInfoActivity : AppCompatActivity() {

    companion object {
        private const val REQUEST_EDIT_GROUP = 200
        /**
         * At most this many members are shown in the grid; larger groups show the see-more entry
         * instead of the rest.
         */
        private const val MAX_PREVIEW_PARTICIPANTS = 14
        private const val PARTICIPANTS_SPAN_COUNT = 5
    }

    private lateinit var viewModel: GroupInfoViewModel
    private lateinit var pictureChooser: PictureChooser
    private lateinit var userAdapter: UserAdapter<User>

    private var inviteDialog: AlertDialog.Builder? = null
    // Mirrors the last value from the view model's notifications stream, so a tap on the wrapper
    // asks for the opposite of what is currently shown.
    private var notificationsEnabled = false
    // Stays null until initGroupId copies the intent extra into it; loadGroup does nothing while
    // it is null.
    private var groupId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_info)
        initialize()
    }

    // initViewModel must run first because PictureChooser is built there and onResume uses it;
    // loading before observing is fine because LiveData delivers its latest value to an observer
    // once it becomes active.
    private fun initialize() {
        initViewModel()
        setupClickListeners()
        initGroupId()
        observeViewModel()
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(GroupInfoViewModel::class.java)
        // Starts with the id from the intent; the group observer later replaces it with the id of
        // each loaded group.
        pictureChooser = PictureChooser(this, readGroupIdExtra())
    }

    private fun setupClickListeners() {
        groupInfoCloseButton.setOnClickListener { finish() }
        leaveGroup.setOnClickListener {
            buildLeaveDialog()
            EventTracker.track(8)
        }
        notificationsWrapper.setOnClickListener {
            viewModel.updateNotifications(!notificationsEnabled)
        }
        // Clicks on the ownership row are consumed and do nothing.
        transferOwnership.setOnClickListener(NoOpClickListener)
        inviteFriends.setOnClickListener {
            showInviteOptions()
        }
        groupInfoName.setOnClickListener {
            // Passes whatever group is currently held, which may be null before the first load;
            // the edit screen then gets a null id extra.
            startEditGroup(viewModel.getGroup().value)
            EventTracker.track(2)
        }
        groupInfoAvatar.setOnClickListener {
            pictureChooser.choosePicture()
            EventTracker.track(1)
        }
        seeMoreContainer.setOnClickListener {
            ActivityNavigator.openGroupMembers(this, viewModel.getGroup().value?.getId())
            EventTracker.track(4)
        }
    }

    // PictureChooser is told about each resume so it can continue a pick that left the activity.
    override fun onResume() {
        super.onResume()
        pictureChooser.onResume()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        pictureChooser.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // PictureChooser sees every result first. Then, for RESULT_OK only, the listed request codes
    // reload the group so edits made elsewhere appear; any other code with RESULT_OK throws.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pictureChooser.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1, 2, 3, REQUEST_EDIT_GROUP -> loadGroup()
                else -> throw IllegalArgumentException("Unknown requestCode.")
            }
        }
    }

    // inviteDialog is built only once a group has been bound, so before that a tap shows nothing,
    // though the event is still tracked.
    private fun showInviteOptions() {
        inviteDialog?.create()?.show()
        EventTracker.track(5)
    }

    private fun buildLeaveDialog() {
        // Only the confirm button calls leaveGroup; the outcome arrives through the
        // navigate-to-main or leave-error observers.
        DialogHelper.createDialog(
                this,
                R.string.view_group_leave,
                R.string.leave_group_dialog_message,
                R.string.leave,
                R.string.cancel,
                DialogInterface.OnClickListener { _, _ -> viewModel.leaveGroup() }).show()
    }

    private fun startEditGroup(group: Group?) {
        group?.getTitle()
        startActivityForResult(
                Intent(this, EditGroupActivity::class.java).putExtra("extra_group_id", group?.getId()),
                REQUEST_EDIT_GROUP)
    }

    private fun initGroupId() {
        // Keeps an id that is already set; on the first call the field is null, so the extra is
        // read.
        groupId = groupId ?: readGroupIdExtra()
        loadGroup()
    }

    // Defaults to the stored id so onActivityResult can reload without an argument; a null id
    // skips the load.
    private fun loadGroup(groupId: String? = this.groupId) {
        groupId?.let { viewModel.loadGroup(it) }
    }

    private fun readGroupIdExtra(): String? {
        return intent.getStringExtra("extra_group_id")
    }

    private fun observeViewModel() {
        viewModel.getGroup().observe(this, object : Observer<Group> {
            override fun onChanged(group: Group?) {
                group?.let {
                    pictureChooser.setGroupId(it.getId())
                    bindGroup(it)
                }
            }
        })

        // A failure to load the group makes the screen unusable, so the error is logged, a toast
        // shown and the activity closed.
        viewModel.getGroupError().observe(this, object : Observer<Throwable> {
            override fun onChanged(e: Throwable?) {
                Logger.error(this@GroupInfoActivity.javaClass, e)
                ToastUtils.showToast(this@GroupInfoActivity, R.string.error_unknown_group, Toast.LENGTH_LONG)
                finish()
            }
        })

        viewModel.getIsLoading().observe(this, object : Observer<Boolean> {
            override fun onChanged(loading: Boolean?) {
                DividerDecorator.setVisible(loadingSpinner, loading)
            }
        })

        viewModel.getNavigateToMain().observe(this, object : Observer<Boolean> {
            override fun onChanged(shouldExit: Boolean?) {
                // The Boolean may be null, so only an explicit true navigates.
                if (shouldExit == true) {
                    navigateToMainTab()
                }
            }
        })

        // Unlike a load error, a failed leave only shows a toast and keeps the screen open.
        viewModel.getLeaveGroupError().observe(this, object : Observer<Throwable> {
            override fun onChanged(t: Throwable?) {
                Logger.error(this@GroupInfoActivity.javaClass, t)
                ToastUtils.showToast(this@GroupInfoActivity, R.string.error_leave_group, Toast.LENGTH_LONG)
            }
        })

        viewModel.getNotificationsEnabled().observe(this, object : Observer<Boolean> {
            override fun onChanged(enabled: Boolean?) {
                // Null values are ignored so the switch keeps its last state.
                enabled?.let { setNotificationSwitch(it) }
            }
        })

        viewModel.getShouldFinish().observe(this, object : Observer<Boolean> {
            override fun onChanged(shouldFinish: Boolean?) {
                if (shouldFinish == true) {
                    finish()
                }
            }
        })

        viewModel.getNotificationToggleError().observe(this, object : Observer<Throwable> {
            override fun onChanged(t: Throwable?) {
                ToastUtils.showToast(this@GroupInfoActivity, R.string.notification_toggle_error)
            }
        })

        // The wrapper is disabled while a toggle is in flight, so repeated taps cannot send
        // overlapping requests.
        viewModel.getIsTogglingNotifications().observe(this, object : Observer<Boolean> {
            override fun onChanged(toggling: Boolean?) {
                toggling?.let { notificationsWrapper.setEnabled(!it) }
            }
        })
    }

    // The switch is drawn by swapping its background drawable; the stored flag decides what the
    // next tap requests.
    private fun setNotificationSwitch(enabled: Boolean) {
        notificationsEnabled = enabled
        if (enabled) {
            notificationSwitch.setBackground(getDrawable(R.drawable.dapp_switch_on))
        } else {
            notificationSwitch.setBackground(getDrawable(R.drawable.dapp_switch_off))
        }
    }

    // Runs on every group emission, so each helper below replaces its previous listener, adapter
    // or dialog builder with one bound to this group.
    private fun bindGroup(group: Group) {
        setupClearHistory(group)
        ImageLoader.loadAvatar(group.avatar, groupInfoAvatar)
        setupParticipants(group.getMembers())
        updateTitle(group)
        buildInviteDialog(group.getId())
    }

    private fun setupClearHistory(group: Group) {
        // The listener captures this group instance; it is replaced on the next bind, so clicks
        // always use the latest group.
        clearGroupHistory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clearGroupHistory(group)
            }
        })
    }

    private fun clearGroupHistory(group: Group) {
        // Nothing is cleared unless the view model currently holds a group.
        viewModel.getGroup().value?.let { viewModel.clearHistory(group) }
    }

    // The id is captured in both button lambdas, so the QR code and the copied link refer to the
    // group that was bound last.
    private fun buildInviteDialog(id: String) {
        inviteDialog = AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setMessage(R.string.group_invite_dialog_content)
                .setPositiveButton(
                        R.string.group_invite_btn_qrcode,
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            ConversationNavigator.openQrCode(this, id)
                            EventTracker.track(7)
                        })
                .setNegativeButton(
                        R.string.group_invite_copy_link,
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            // The copied text is the add-group URL built from the id, not the bare
                            // id.
                            ClipboardUtils.copy(this, assembleToAddGroupUrl(id))
                            EventTracker.track(6)
                        })
    }

    private fun setupParticipants(users: List<User>) {
        // For example, 20 members give a sublist of the first 14, laid out in the 5-column grid as
        // rows of 5, 5 and 4, and the see-more container is shown; 14 or fewer show everyone and
        // hide it.
        val subList = if (users.size > MAX_PREVIEW_PARTICIPANTS)
            users.subList(0, MAX_PREVIEW_PARTICIPANTS) else users

        userAdapter = UserAdapter<User>(readGroupIdExtra()).setItems(subList)
        userAdapter.setOnItemClickListener(object : ItemClickListener<User> {
            override fun onItemClick(item: User) {
                // Tapping yourself opens your own profile with editing disabled; tapping anyone
                // else opens their user detail screen.
                if (item.userId == UserPreferences.getCurrentUserId()) {
                    startActivity(
                            Intent(this@GroupInfoActivity, ViewProfileActivity::class.java)
                                    .putExtra("enter_type", ViewProfileActivity.ENTER_DISABLE_MODIFY)
                    )
                } else {
                    openUserDetail(item)
                }
            }
        })

        participants.run {
            layoutManager = GridLayoutManager(context, PARTICIPANTS_SPAN_COUNT)
            itemAnimator = DefaultItemAnimator()
            adapter = userAdapter
            // The grid sits inside a scrolling layout, so its own nested scrolling is turned off.
            isNestedScrollingEnabled = false
        }

        seeMoreContainer.visibility = if (users.size > MAX_PREVIEW_PARTICIPANTS) View.VISIBLE else View.GONE
    }

    private fun updateTitle(group: Group) {
        val participantsCount = group.getMembers().size
        // The plural resource picks the wording for the count, and the count is also passed as the
        // format argument.
        val participantsText = resources.getQuantityString(R.plurals.participants, participantsCount, participantsCount)

        groupInfoName.setText(String.format(LocaleFormats.getLocale(),
                BaseApplication.get().getResources().getString(R.string.view_group_info_title),
                group.getTitle(),
                participantsText))

        // Shorten the title when the estimated text width would overflow the view
        if (groupInfoName.width > 0) {
            // The width of "W" is used as a wide per-character estimate. For example, with a
            // 300-pixel view and a 20-pixel "W", text of 15 or more characters counts as
            // overflowing, and the title is cut to min(title length - 1, 300 / 20 - 3 = 12)
            // characters plus "...". A width of 0 means the view has not been laid out yet, so the
            // check is skipped.
            val wWidth = groupInfoName.paint.measureText("W")
            if (groupInfoName.text.length * wWidth >= groupInfoName.width) {
                groupInfoName.setText(
                        String.format(LocaleFormats.getLocale(),
                                BaseApplication.get().getResources().getString(R.string.view_group_info_title),
                                group.getTitle().substring(
                                        0, Math.min(group.getTitle().length - 1,
                                        (groupInfoName.width / wWidth - 3).toInt())
                                ) + "...",
                                participantsText)
                )
            }
        }
    }

    // The user id is sent as the "extra_user_address" extra, along with a fixed action-from value.
    private fun openUserDetail(user: User) {
        startActivity(
                Intent(this, ViewUserActivity::class.java)
                        .putExtra("extra_user_address", user.getUserId())
                        .putExtra("extra_action_from", 3)
        )
    }

    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity, so leaving the
    // group does not leave this screen on the back stack.
    private fun navigateToMainTab() {
        startActivity(
                Intent(this, MainActivity::class.java)
                        .putExtra("active_tab", 2)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
}
