/*
 * Shows the contacts list and lets the user open any contact's profile. onCreate sets the layout,
 * then initViews wires the close button and a list adapter whose item clicks open
 * ViewUserActivity. observeContacts then subscribes to the view model's contacts, switching
 * between the filled list and an empty view. Each onResume asks the view model to reload, so the
 * observer refreshes the screen. findCachedView memoizes view lookups for all of these steps.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import cmcm.cheetah.analytics.report.AnalyticsTracker
import cmcm.cheetah.dappbrowser.extensions.addDivider
import cmcm.cheetah.dappbrowser.extensions.colorOf
import cmcm.cheetah.dappbrowser.model.local.User
import cmcm.cheetah.dappbrowser.util.hide
import cmcm.cheetah.dappbrowser.util.show
import cmcm.cheetah.dappbrowser.view.adapter.ContactListAdapter
import cmcm.cheetah.dappbrowser.view.adapter.listener.ItemClickListener
import cmcm.cheetah.dappbrowser.viewModel.ContactViewModel

import com.blockchain.dapp.browser.R

class ContactActivity : AppCompatActivity() {

    private lateinit var mViewModel: ContactViewModel
    private lateinit var mContactListAdapter: ContactListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_layout)
        initViews()
        // This assigns the lateinit mViewModel; onResume depends on it, and Android always calls
        // onCreate before onResume.
        observeContacts()
    }

    private fun initViews() {
        (findCachedView(R.id.contactCloseBtn) as ImageButton).setOnClickListener { finish() }
        // The adapter must exist before observeContacts runs, because the observer calls
        // setContacts or clear on it.
        mContactListAdapter = ContactListAdapter().apply {
            setOnItemClickListener(object : ItemClickListener<User> {
                override fun onItemClick(user: User) {
                    startViewUserActivity(user)
                }
            })
        }

        (findCachedView(R.id.contactsList) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mContactListAdapter
            addDivider(0, 0, colorOf(R.color.contact_divider))
        }
    }

    private fun observeContacts() {
        mViewModel = ViewModelProviders.of(this).get(ContactViewModel::class.java).apply {
            // The observer is tied to this activity's lifecycle. A null list and an empty list are
            // handled the same way: a count of 0 is tracked, the adapter is cleared and the empty
            // view is shown.
            contacts.observe(this@ContactActivity, Observer { contacts ->
                if (contacts != null && contacts.isNotEmpty()) {
                    AnalyticsTracker.trackContactCount(contacts.size)
                    mContactListAdapter.setContacts(contacts)
                    hide(findCachedView(R.id.emptyContactView) as LinearLayout)
                } else {
                    AnalyticsTracker.trackContactCount(0)
                    mContactListAdapter.clear()
                    show(findCachedView(R.id.emptyContactView) as LinearLayout)
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from a user's profile reloads the contacts.
        mViewModel.loadContacts()
    }

    private fun startViewUserActivity(user: User) {
        // The contact's userId is sent as the address, along with a tag saying the screen was
        // opened from contacts.
        startActivity(Intent(this, ViewUserActivity::class.java)
                .putExtra("extra_user_address", user.userId)
                .putExtra("extra_action_from", ViewUserActivity.ACTION_PATH_CONTACT))
    }

    // Looks up views by id once and keeps them for later calls
    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(res: Int): View? {
        // The map is created lazily on first use. A null result is stored, but the null check
        // means an id with no view is looked up again on every call.
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![res]
        if (view == null) {
            view = findViewById(res)
            viewCache!![res] = view
        }
        return view
    }
}
