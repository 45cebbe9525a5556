/*
 * Shows the members of one group in a selectable list and asks DeleteMemberViewModel to remove the
 * chosen users from that group. onCreate reads the group id first, then builds the views and
 * adapter, and only then observes the view model, because every observer writes into views or the
 * adapter. Members arrive through mGroupMember into ContactSelectAdapter, which keeps the
 * selection that the done button later submits. After the group update is reported, the activity
 * opens ChatActivity for the same group and finishes. A loading overlay and a toast reflect
 * progress and errors.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import cmcm.cheetah.dappbrowser.extensions.addDivider
import cmcm.cheetah.dappbrowser.extensions.resolveColor
import cmcm.cheetah.dappbrowser.model.local.User
import cmcm.cheetah.dappbrowser.view.adapter.ContactSelectAdapter
import cmcm.cheetah.dappbrowser.view.adapter.listener.ItemClickListener
import cmcm.cheetah.dappbrowser.viewModel.DeleteMemberViewModel

import com.blockchain.dapp.browser.R

class DeleteGroupMemberActivity : AppCompatActivity() {

    /**
     * Empty when the intent carries no group id; in that case members are never loaded and nothing
     * is ever submitted.
     */
    private var groupId = ""
    private lateinit var mViewModel: DeleteMemberViewModel
    private lateinit var mContactSelectAdapter: ContactSelectAdapter

    companion object {
        const val PARAM_GROUP_ID = "group_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_select_layout)
        readGroupIdFromIntent()
        initViews()
        observeViewModel()
    }

    private fun readGroupIdFromIntent() {
        groupId = intent.getStringExtra(PARAM_GROUP_ID) ?: ""
    }

    private fun initViews() {
        // Reuses the contact-select layout, hiding its group-member section and the divider under
        // it.
        findViewById<FrameLayout>(R.id.groupMemberLayout).visibility = View.GONE
        findViewById<View>(R.id.memberDivider).visibility = View.GONE

        findViewById<TextView>(R.id.contactSelectTitle).text = getString(R.string.delete_group_member)
        findViewById<ImageButton>(R.id.closeBtn).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.doneText).apply {
            setBackgroundColor(resources.getColor(R.color.base_warning_red))
            setOnClickListener {
                submitSelection()
            }
        }

        // The adapter owns the selection state, which both the click listener and submitSelection
        // read through getSelectedUsers.
        mContactSelectAdapter = ContactSelectAdapter().apply {
            setItemClickListener(object : ItemClickListener<User> {
                override fun onItemClick(user: User?) {
                    // A null user changes no selection, but the done button's visibility is still
                    // recomputed: it is hidden whenever the selection is empty.
                    user?.let { mContactSelectAdapter.selectUser(it) }
                    findViewById<TextView>(R.id.doneText).visibility =
                            if (mContactSelectAdapter.getSelectedUsers().isEmpty()) View.GONE else View.VISIBLE
                }
            })
        }

        findViewById<RecyclerView>(R.id.contactsRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mContactSelectAdapter

            addDivider(0, 0, resolveColor(R.color.contact_divider))
        }

    }

    private fun observeViewModel() {
        // Scoped to this activity, so the same view model instance is returned after a
        // configuration change.
        mViewModel = ViewModelProviders.of(this).get(DeleteMemberViewModel::class.java)

        mViewModel.mGroupMember.observe(this, Observer {
            // Null emissions are ignored, so the list keeps its previous contents.
            it?.let { mContactSelectAdapter.setUsers(it) }
        })

        mViewModel.mGroupUpdatedFlag.observe(this, Observer {
            // The emitted value is not inspected, so any emission, even null or false, navigates
            // back to the chat.
            val intent = Intent(this@DeleteGroupMemberActivity, ChatActivity::class.java).apply {
                // The chat screen receives the group id under this key.
                putExtra("remote_user_owner_address", groupId)
                // If ChatActivity is already on the back stack, the activities above it are
                // cleared instead of a second chat being stacked.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            startActivity(intent)
            finish()
        })
        mViewModel.mIsUpdatingGroup.observe(this, Observer {
            it?.let { findViewById<FrameLayout>(R.id.loadingLayout).visibility = if (it) View.VISIBLE else View.GONE }
        })
        mViewModel.error.observe(this, Observer {
            // The message may read "null" when the error or its message is null.
            Toast.makeText(this@DeleteGroupMemberActivity, "update fail : ${it?.message}", Toast.LENGTH_SHORT).show()
        })

        if (!TextUtils.isEmpty(groupId)) {
            mViewModel.loadMembers(groupId)
        }
    }

    private fun submitSelection() {
        // The selected users are passed in the same form the adapter returns them.
        if (!TextUtils.isEmpty(groupId)) {
            mViewModel.deleteMembers(groupId, mContactSelectAdapter.getSelectedUsers())
        }
    }
}
