/*
 * Lists the members of a group. The group id comes from an intent extra and is passed to
 * GroupInfoViewModel.loadGroup. Each non-null Group emitted by the view model's LiveData has its
 * members pushed into the adapter. Tapping a member opens that user's profile, and the close
 * button finishes the activity.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import cmcm.cheetah.dappbrowser.model.local.Group
import cmcm.cheetah.dappbrowser.model.local.User
import cmcm.cheetah.dappbrowser.view.adapter.GroupMemberListAdapter
import cmcm.cheetah.dappbrowser.view.adapter.listener.ItemClickListener
import cmcm.cheetah.dappbrowser.viewModel.GroupInfoViewModel
import cmcm.cheetah.dappbrowser.util.ActivityNavigator
import cmcm.cheetah.dappbrowser.extensions.addDivider
import cmcm.cheetah.dappbrowser.extensions.resolveColor

import com.blockchain.dapp.browser.R.id as Id
import com.blockchain.dapp.browser.R

class SeeMoreGroupMemberActivity : AppCompatActivity() {

    private lateinit var mSeeMoreGroupMembersListAdapter: GroupMemberListAdapter
    private lateinit var mViewModel: GroupInfoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_more_layout)

        // Order matters. The adapter must exist before initViewModel registers an observer that
        // uses it, and mViewModel must be set before initGroupId calls loadGroup on it.
        initRecyclerView()
        initViewModel()
        initDoneButton()
        initGroupId()
    }

    private fun initDoneButton() {
        findViewById<TextView>(Id.doneButton).setOnClickListener(DoneClickListener)
    }

    private fun initGroupId() {
        // The key is read exactly as spelled here, so the caller has to put the id under the same
        // key.
        val groupId = intent.getStringExtra("goupId")
        mViewModel.loadGroup(groupId)
    }

    private fun initRecyclerView() {
        findViewById<ImageButton>(Id.seeMoreCloseBtn).setOnClickListener { v -> finish() }

        mSeeMoreGroupMembersListAdapter = GroupMemberListAdapter()
        mSeeMoreGroupMembersListAdapter.setOnItemClickListener(object :ItemClickListener<User>{
            override fun onItemClick(item: User) {
                // Opens the profile for the tapped member's userId, passing null as the third
                // argument.
                ActivityNavigator.openUserProfile(this@SeeMoreGroupMemberActivity,item.userId,null)
            }

        })
        val recyclerView = findViewById<RecyclerView>(Id.seeMoreContactsList)
        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mSeeMoreGroupMembersListAdapter
        val color = recyclerView.resolveColor(R.color.contact_divider)
        recyclerView.addDivider(0, 0, color)
    }

    private fun initViewModel() {
        // ViewModelProviders.of(this) ties the view model to this activity, so it survives
        // configuration changes and is reused on recreate.
        mViewModel = ViewModelProviders.of(this).get(GroupInfoViewModel::class.java)
        // With this activity as lifecycle owner, updates arrive only while it is started, and the
        // observer is removed on destroy. A null group is ignored, which keeps the current list.
        mViewModel.getGroup().observe(this, object : Observer<Group> {
            override fun onChanged(group: Group?) {
                if (group != null) {
                    mSeeMoreGroupMembersListAdapter.setUsers(group.members)
                }
            }
        })
    }

    internal object DoneClickListener : View.OnClickListener {
        override fun onClick(v: View) {

        }

    }

}
