/*
 * Shows the invitation screen for a shared group: it reads a group id from the launching intent,
 * asks GroupInvitationViewModel to fetch the group, and renders the avatar, participant grid and
 * title from the result. Control runs from the view model's LiveData into the observers set up
 * here. A fetched group triggers adding the current user, and membership relabels the action
 * button. A recipient emission opens ChatActivity and finishes. Failure observers show a toast and
 * finish, and observers are attached only after initViewModel has set the lateinit viewModel.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils

import cmcm.cheetah.analytics.tracking.ActionTracker
import cmcm.cheetah.analytics.tracking.ViaChannelTracker
import cmcm.cheetah.dappbrowser.model.local.Avatar
import cmcm.cheetah.dappbrowser.model.local.User
import cmcm.cheetah.dappbrowser.model.network.querygroup.QueryGroupResults
import cmcm.cheetah.dappbrowser.model.qrcode.ViaChannel
import cmcm.cheetah.dappbrowser.util.ImageLoader
import cmcm.cheetah.dappbrowser.util.LocaleFormats
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.extensions.ToastUtils
import cmcm.cheetah.dappbrowser.extensions.toggleVisibility
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.adapter.ParticipantAdapter
import cmcm.cheetah.dappbrowser.viewModel.GroupInvitationViewModel
import cmcm.cheetah.preference.UserConfigMgr

import com.blockchain.dapp.browser.R

import kotlinx.android.synthetic.main.activity_shared_group_info.*

class SharedGroupInfoActivity : AppCompatActivity() {

    private lateinit var viewModel: GroupInvitationViewModel
    // Full member count, kept even when the grid is capped; setupTitle reads it, so
    // setupParticipants must run first.
    private var participantCount: Int = 0

    // Displayed participants
    private lateinit var userAdapter: ParticipantAdapter

    // Stored so observers can pass it to addUserToGroup; stays empty when the intent has no group
    // id.
    private var groupId: String = ""
    // Reported on every action click and again each time group data binds.
    private var viaChannel: Int = ViaChannel.UNSPECIFIED.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shared_group_info)
        initialize()
    }

    private fun initialize() {
        initViewModel()
        // Without a group id the activity is already finishing and has no view model
        if (!::viewModel.isInitialized) return
        bindClickListeners()
        observeViewModel()
    }

    private fun initViewModel() {
        val groupId = groupIdFromIntent

        if (groupId != null) {
            this.groupId = groupId
            // ViewModelProviders hands back the same instance after a configuration change, but
            // fetchGroup is still called on every onCreate.
            viewModel = ViewModelProviders.of(this).get(GroupInvitationViewModel::class.java)
                    .apply {
                        fetchGroup(groupId)
                    }
        } else {
            showMessageAndFinish(R.string.error__app_loading)
        }

        // Read even when the group id is missing and the activity is finishing; absent extras fall
        // back to UNSPECIFIED.
        viaChannel = intent.getIntExtra("extra__via_channel", ViaChannel.UNSPECIFIED.value)
    }

    private fun bindClickListeners() {
        closeButton.setOnClickListener { finish() }
        action_button.setOnClickListener {
            // The handler is the same whether or not the label reads enter-chat, and each click is
            // counted against viaChannel.
            viewModel.retryGroupFetch()
            ActionTracker.trackAction(viaChannel)
        }
    }

    private fun showEnterChatLabel(isInGroup: Boolean) {
        // Only a true value changes the text; false leaves whatever label the button already has.
        isInGroup.takeIf { it }?.let {
            action_button.text = getString(R.string.group_enter_chat)
        }
    }

    private val groupIdFromIntent: String?
        get() = intent.getStringExtra("extra_group_id")

    private fun observeViewModel() {
        viewModel.apply {
            groupIdInvalid.observe(this@SharedGroupInfoActivity, Observer { showUnknownGroupError() })
            groupResultFromNet.observe(this@SharedGroupInfoActivity, Observer {
                it?.let {
                    bindGroupData(it)
                    // Each non-null group result adds the current user under the stored id, while
                    // a null result finishes with the unknown-group error.
                    viewModel.addUserToGroup(UserConfigMgr.getUserID(), this@SharedGroupInfoActivity.groupId)
                } ?: showUnknownGroupError()
            })
            isUserInGroup.observe(this@SharedGroupInfoActivity, Observer { inGroup -> showEnterChatLabel(inGroup ?: false) })
            fetchGroupError.observe(this@SharedGroupInfoActivity, Observer {  showLoadingError() })
            conversation.observe(this@SharedGroupInfoActivity, Observer {
                // A conversation leads to openConversation, whose recipient emission below opens
                // the chat.
                if (it != null) viewModel.openConversation(it.threadId) else showLoadingError()
            })
            recipient.observe(this@SharedGroupInfoActivity, Observer {
                // The group id from the intent goes into the remote_user_owner_address extra, so
                // chat opens on the group.
                startActivity(Intent(this@SharedGroupInfoActivity, ChatActivity::class.java)
                        .putExtra("remote_user_owner_address", groupIdFromIntent))
                finish()
            })
            createRecipientFailed.observe(this@SharedGroupInfoActivity, Observer { showLoadingError() })
            // Three loading flags share one spinner, so whichever emitted last decides its
            // visibility.
            isLoadingGroup.observe(this@SharedGroupInfoActivity, Observer { toggleVisibility(loadingSpinner, it) })
            isLoadingRecipient.observe(this@SharedGroupInfoActivity, Observer { toggleVisibility(loadingSpinner, it) })
            isUpdatingGroup.observe(this@SharedGroupInfoActivity, Observer { toggleVisibility(loadingSpinner, it) })
            addGroupMemberError.observe(this@SharedGroupInfoActivity, Observer { showLoadingError() })
            // Only an explicit false finishes; true or null is ignored.
            networkState.observe(this@SharedGroupInfoActivity, Observer { isNetWork -> if (isNetWork == false) showMessageAndFinish(R.string.no_network_connection) })
        }
    }

    private fun showUnknownGroupError() {
        showMessageAndFinish(R.string.error_unknown_group)
    }

    private fun showLoadingError() {
        showMessageAndFinish(R.string.error__app_loading)
    }

    private fun showMessageAndFinish(messageId: Int) {
        ToastUtils.show(this@SharedGroupInfoActivity, messageId)
        finish()
    }

    private fun bindGroupData(group: QueryGroupResults) {
        group.data?.let {
            // A missing group or group id throws NullPointerException, while a missing data block
            // shows the unknown-group error instead.
            bindGroupHeader(it.group?.groupId ?: throw NullPointerException(), it.group?.avatar, it.user, it.group?.title, it.group?.attachmentKey,it.group?.attachmentDigest)
        } ?: showUnknownGroupError()
    }

    private fun bindGroupHeader(groupId: String, avatar: Any?, user: List<User>?, groupTitle: String?, attachmentKey: String?, attachmentDigest: String?) {
        // The avatar arrives untyped. A non-empty String with no attachment key and no digest
        // loads directly, and if either is present it is downloaded on the io scheduler and set on
        // the main thread. An empty String or any other type gets the default drawable.
        when (avatar) {
            is String -> {
                if (TextUtils.isEmpty(avatar))
                    qrGroupInfoAvatar.setImageResource(R.drawable.dapp_default_group_avatar)
                else {
                    if(TextUtils.isEmpty(attachmentKey) && TextUtils.isEmpty(attachmentDigest)) {
                        ImageLoader.loadImage(avatar, qrGroupInfoAvatar, R.drawable.dapp_default_group_avatar)
                    }else{
                        // Download errors are only logged, and the image view keeps whatever it
                        // showed before.
                        Avatar.downLoadAvatar(avatar, groupId, attachmentKey, attachmentDigest).subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe({ bitmap -> qrGroupInfoAvatar.setImageBitmap(bitmap) },
                                        { error -> Logger.error("SharedGroupInfoActivity", "updateViewDetail fail = $error") })
                    }
                }
            }
            is Avatar -> ImageLoader.loadAvatar(avatar, qrGroupInfoAvatar)
            else -> qrGroupInfoAvatar.setImageResource(R.drawable.dapp_default_group_avatar)
        }
        // Order matters: setupParticipants sets participantCount, which setupTitle then reads.
        setupParticipants(user)
        setupTitle(user, groupTitle)
        action_button.isEnabled = true
        ViaChannelTracker.trackViaChannel(viaChannel)
    }

    private fun setupParticipants(user: List<User>?) {
        user?.apply {
            participantCount = size
            userAdapter = ParticipantAdapter(true, groupIdFromIntent)
                    .setData(if (size > MAX_PARTICIPANTS) user.subList(0, MAX_PARTICIPANTS) else user)
            qrGroupParticipants.apply {
                layoutManager = GridLayoutManager(context, SPAN_COUNT)
                adapter = userAdapter
                // The grid does not scroll on its own inside its scrolling parent.
                isNestedScrollingEnabled = false
            }
        }
    }

    private fun setupTitle(user: List<User>?, title: String?) {
        // The header changes only when both the user list and title are present; otherwise it
        // keeps its previous text.
        if (user != null && title != null){
            val participantNumberString = resources.getQuantityString(R.plurals.participants, participantCount, participantCount)
            // The format string fills in the group title first, then the pluralized participant
            // phrase, using the locale from LocaleFormats.
            val headerText = String.format(LocaleFormats.getLocale(), BaseApplication.get().resources.getString(R.string.view_group_info_title), title, participantNumberString)
            qrGroupInfoName.text = headerText
        }
    }

    companion object {
        /**
         * Columns in the participant grid; MAX_PARTICIPANTS caps how many users the adapter
         * receives.
         */
        val SPAN_COUNT = 5
        val MAX_PARTICIPANTS = 30
    }
}
