/*
 * Lets the user pick contacts, either to create a new group chat or to add members to an existing
 * group, depending on a start-mode extra. onCreate first reads the extras, then wires the views,
 * then subscribes to the view model. In new-group mode the contacts load at once; in add-member
 * mode the group's current members load first, and their arrival triggers loading the contacts.
 * Tapping a contact updates the contact adapter, the view model's selection and the horizontal
 * strip of selected members. Done either creates a group or invites members, and each success
 * opens ChatActivity and finishes this screen.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import cmcm.cheetah.dappbrowser.extensions.DividerDecorator
import cmcm.cheetah.dappbrowser.extensions.ToastUtils
import cmcm.cheetah.dappbrowser.model.local.Conversation
import cmcm.cheetah.dappbrowser.model.local.User
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.util.show
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.adapter.ContactSelectAdapter
import cmcm.cheetah.dappbrowser.view.adapter.GroupMemberAdapter
import cmcm.cheetah.dappbrowser.view.adapter.listener.ItemClickListener
import cmcm.cheetah.dappbrowser.viewModel.ContactSelectViewModel
import cmcm.cheetah.stats.report.MemberCountReporter

import com.blockchain.dapp.browser.R
import kotlinx.android.synthetic.main.activity_contact_select_layout.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ContactSelectActivity : AppCompatActivity(){

    private lateinit var mContactSelectAdapter: ContactSelectAdapter
    private lateinit var mGroupMemberAdapter: GroupMemberAdapter
    private lateinit var mViewModel: ContactSelectViewModel

    /**
     * Defaults to new-group mode when the extra is absent, and is compared only against the two
     * companion constants.
     */
    private var startFrom = START_FROM_NEW_GROUP
    private var groupId = ""
    /**
     * Filled in asynchronously with the current user's display name; it stays empty until that
     * subscription delivers, and buildGroupName then leaves it out.
     */
    private var remoteName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_select_layout)

        readIntentExtras()
        setupViews()
        observeViewModel()
    }

    private fun readIntentExtras() {
        startFrom = intent.getLongExtra(EXTRA_START_FROM, START_FROM_NEW_GROUP)
        // A missing group id becomes empty, so the later isEmpty checks skip both loading the
        // group members and inviting.
        groupId = intent.getStringExtra(EXTRA_GROUP_ID) ?: ""
    }

    private fun setupViews() {
        closeBtn.setOnClickListener {
            finish()
        }
        doneText.setOnClickListener {
            submitSelection()
        }

        //contact list
        mContactSelectAdapter = ContactSelectAdapter()
        // Null clicks are ignored; a non-null user goes through addSelectedUser.
        mContactSelectAdapter.setItemClickListener(object: ItemClickListener<User> {
            override fun onItemClick(user: User?) {
                if (user != null) {
                    addSelectedUser(user)
                }
            }
        })

        contactsRecyclerView.layoutManager = LinearLayoutManager(contactsRecyclerView.context)
        contactsRecyclerView.adapter = mContactSelectAdapter

        DividerDecorator.addDivider(
                contactsRecyclerView,
                0,
                0,
                DividerDecorator.resolveColor(contactsRecyclerView, R.color.contact_divider))

        //selected group member list
        mGroupMemberAdapter = GroupMemberAdapter()
        // The selected members are shown as a horizontal strip, separate from the vertical contact
        // list.
        groupMemberList.layoutManager = LinearLayoutManager(groupMemberList.context, LinearLayoutManager.HORIZONTAL, false)
        groupMemberList.adapter = mGroupMemberAdapter

        // In add-member mode only the title differs; the rest of the layout is the same.
        if (startFrom == START_FROM_ADD_GROUP_MEMBER) {
            contactSelectTitle.text = getString(R.string.add_group_member)
        }
    }

    private fun observeViewModel() {
        mViewModel = ViewModelProviders.of(this).get(ContactSelectViewModel::class.java)

        mViewModel.mContacts.observe(this, Observer<List<User>?> {
            // A null or empty list shows the empty view and leaves the adapter as it was.
            if (it == null || it.isEmpty()) {
                show(emptyContactView)
            } else {
                mContactSelectAdapter.setContacts(it)
            }
        })

        // Uses groupId as the chat address, and CLEAR_TOP returns to that chat's existing
        // ChatActivity if it is already on the back stack.
        mViewModel.mGroupUpdatedFlag.observe(this, Observer<Unit?> {
            val intent = Intent(this@ContactSelectActivity, ChatActivity::class.java)
            intent.putExtra("remote_user_owner_address", groupId)
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        })

        mViewModel.mIsUpdatingGroup.observe(this, Observer<Boolean?> {
            // Null values are ignored, leaving the loading overlay as it was.
            it?.let {
                loadingLayout.visibility = if (it) View.VISIBLE else View.GONE
            }
        })

        // Each error observer logs the error, hides the overlay and shows its own toast message.
        mViewModel.error.observe(this, Observer<Throwable?> {
            Logger.exception(this.javaClass, it)
            loadingLayout.visibility = View.GONE
            ToastUtils.showToast(this@ContactSelectActivity, R.string.error_group_op)
        })

        mViewModel.mCreateGroupError.observe(this, Observer<Throwable?> {
            Logger.exception(this.javaClass, it)
            loadingLayout.visibility = View.GONE
            ToastUtils.showToast(this@ContactSelectActivity, R.string.error__group_creation)
        })

        mViewModel.mAddGroupMemberError.observe(this, Observer<Throwable?> {
            Logger.exception(this.javaClass, it)
            loadingLayout.visibility = View.GONE
            ToastUtils.showToast(this@ContactSelectActivity, R.string.error_add_group_member)
        })

        // Marks the existing members as selected before contacts are requested, so they are
        // already flagged when the list arrives; contacts load even if the value is null.
        mViewModel.mOriginalGroupMember.observe(this, Observer<List<User>?> {
            if (it != null) {
                mContactSelectAdapter.setSelectedUsers(it)
            }

            mViewModel.loadContacts()
        })

        mViewModel.mGroupCreated.observe(this, Observer<Conversation?> {
            if (it != null) {
                // Reports the new group's member count before opening its chat by threadId.
                MemberCountReporter.report(it.recipient.group.members.size)

                val intent = Intent(this, ChatActivity::class.java)
                        .putExtra("remote_user_owner_address", it.threadId)
                startActivity(intent)
                finish()
            }
        })

        mViewModel.isCreatingGroup.observe(this, Observer<Boolean?> {
            it?.let {
                loadingLayout.visibility = if (it) View.VISIBLE else View.GONE
            }
        })

        // Fetches the current user on the io scheduler and applies the name on the main thread; a
        // failure is only logged, so remoteName stays empty.
        BaseApplication.getInstance().getUserManager()
                .getCurrentUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { user ->
                            remoteName = user.displayName ?: ""
                        },
                        { throwable ->
                            Logger.error(javaClass, "Error during fetching user $throwable")
                        })

        // Any other startFrom value, or add-member mode with an empty groupId, starts no load, and
        // the contact list then never fills.
        if (startFrom == START_FROM_NEW_GROUP) {
            mViewModel.loadContacts()
        } else if (startFrom == START_FROM_ADD_GROUP_MEMBER && !TextUtils.isEmpty(groupId)) {
            mViewModel.loadGroupMembers(groupId)
        }
    }

    private fun submitSelection() {
        if (startFrom == START_FROM_NEW_GROUP) {
            // The selection kept by the view model, which toggleMemberSelection updates on each
            // tap, supplies both the members and the group name.
            val members = mViewModel.mGroupMemberContainer
            mViewModel.createGroup(members, null, buildGroupName(members))
        } else if (startFrom == START_FROM_ADD_GROUP_MEMBER && !TextUtils.isEmpty(groupId)) {
            // Sends no member list here; the view model invites from its own selection state.
            mViewModel.inviteMembers(groupId)
        }
    }

    private fun addSelectedUser(user: User) {
        mContactSelectAdapter.toggleSelection(user)
        mViewModel.toggleMemberSelection(user)
        mGroupMemberAdapter.addMember(user)

        // The empty hint and the Done button are driven by the strip's item count, so Done is
        // hidden while nothing is selected.
        emptyGroupText.visibility = if (mGroupMemberAdapter.itemCount == 0) View.VISIBLE else View.GONE
        doneText.visibility = if (mGroupMemberAdapter.itemCount == 0) View.GONE else View.VISIBLE
    }

    private fun buildGroupName(members : List<User>) : String {
        // For example, members named "x" and "y" with remoteName "me" give "x, y, me"; no members
        // and an empty remoteName give "".
        var name = members.joinToString(separator = ", ") { it.displayName }

        if (remoteName.isNotEmpty()) {
            name += ", $remoteName"
        }
        return name;
    }

    companion object {
        const val EXTRA_START_FROM = "start_from"
        const val EXTRA_GROUP_ID = "group_id"

        /**
         * Read with getLongExtra, so callers must store the start mode as a Long.
         */
        const val START_FROM_NEW_GROUP = 2L
        const val START_FROM_ADD_GROUP_MEMBER = 1L
    }
}
