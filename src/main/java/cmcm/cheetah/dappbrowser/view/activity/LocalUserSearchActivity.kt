/*
 * Searches local users as the user types and opens the profile of the chosen user. onCreate builds
 * the view model, the close button and the list adapter, then attaches the text watcher and the
 * results observer before reading actionFrom from the intent. Each text change is passed to
 * UserFromLocalViewModel.search, and results arrive through its results LiveData into
 * SearchUserAdapter. Clicking a user starts ViewUserActivity with that user's name and actionFrom,
 * then finishes this screen. The watcher is removed again in onDestroy.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import cmcm.cheetah.dappbrowser.extensions.addDivider
import cmcm.cheetah.dappbrowser.model.local.User
import cmcm.cheetah.dappbrowser.util.KeyboardUtils
import cmcm.cheetah.dappbrowser.view.adapter.SearchUserAdapter
import cmcm.cheetah.dappbrowser.view.adapter.listener.ItemClickListener
import cmcm.cheetah.dappbrowser.viewModel.UserFromLocalViewModel
import com.blockchain.dapp.browser.R

class LocalUserSearchActivity : AppCompatActivity() {

    private lateinit var viewModel: UserFromLocalViewModel
    private lateinit var userAdapter: SearchUserAdapter
    /**
     * Not used here except to be forwarded unchanged to ViewUserActivity as extra_action_from;
     * defaults to 0.
     */
    private var actionFrom = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_user_search)

        initViewModel()
        initCloseButton()
        setupAdapter()
        observeResults()
        readIntentData()
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(UserFromLocalViewModel::class.java)
    }

    private fun initCloseButton() {
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener { view -> closeSearch(view) }
    }

    private fun closeSearch(view: View) {
        // The keyboard is hidden before leaving so it does not stay open over the previous screen.
        KeyboardUtils.hideKeyboard(view)
        onBackPressed()
    }

    private fun readIntentData() {
        actionFrom = intent.getIntExtra("extra_action_from", 0)
    }

    private fun setupAdapter() {
        userAdapter = SearchUserAdapter().setOnItemClickListener(ItemClickListener(this::handleUserClicked))
        val searchResultsView = findViewById<RecyclerView>(R.id.searchResults)
        searchResultsView.layoutManager = LinearLayoutManager(searchResultsView.context)
        searchResultsView.itemAnimator = DefaultItemAnimator()
        searchResultsView.adapter = userAdapter
        searchResultsView.addDivider(0, 0)
    }

    private fun handleUserClicked(user: User) {
        val intent = Intent(this, ViewUserActivity::class.java)
            .putExtra("extra_user_name", user.getUsernameForEditing())
            .putExtra("extra_action_from", actionFrom)
        startActivity(intent)
        // Finishing here removes the search from the back stack, so going back from the profile
        // skips it.
        finish() // finish when start user view
    }

    private fun observeResults() {
        // The watcher is attached before the results observer, so every search is started by a
        // text change.
        addSearchWatcher()
        viewModel.results.observe(this, object : Observer<List<User>> {
            override fun onChanged(users: List<User>?) {
                if (users != null) {
                    showResults(users)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Focus returns to the search field on every resume; the safe call skips this if the view
        // is missing.
        findViewById<EditText>(R.id.search)?.requestFocus()
    }

    private val searchWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Called after onTextChanged, so a search has already been requested; for empty text
            // this shows the empty tip and clears the list.
            updateEmptyState(s.toString().isEmpty())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // noop
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Every change searches with the whole current text, not just the typed part.
            viewModel.search(s)
        }
    }
    private fun addSearchWatcher() {
        findViewById<EditText>(R.id.search).addTextChangedListener(searchWatcher)
    }

    private fun updateEmptyState(empty: Boolean) {
        findViewById<TextView>(R.id.emptyResultTips).visibility = if (empty) View.VISIBLE else View.GONE
        if (empty) {
            userAdapter.clear()
        }
    }

    private fun showResults(searchUsers: List<User>) {
        // An empty result list shows the same tip as an empty query.
        findViewById<TextView>(R.id.emptyResultTips).visibility = if (searchUsers.isEmpty())
            View.VISIBLE else View.GONE
        userAdapter.setUsers(searchUsers)
    }

    override fun onDestroy() {
        super.onDestroy()
        removeSearchWatcher()
    }

    private fun removeSearchWatcher() {
        findViewById<EditText>(R.id.search).removeTextChangedListener(searchWatcher)
    }
}
