/*
 * Provides a screen where typed text drives a user search through UserParticipantsViewModel, with
 * matching users listed in a RecyclerView. Every text change goes to the view model's search. Its
 * results and error LiveData are observed to refill the SearchUserAdapter, toggle the empty-result
 * tip or show a toast. Picking a user opens ViewUserActivity with the user's name and the
 * "extra_action_from" value this screen was started with, then closes the search screen. The view
 * model and adapter are lateinit, so the watcher and observers depend on onCreate having set them
 * first.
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
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import cmcm.cheetah.dappbrowser.extensions.DividerDecorator
import cmcm.cheetah.dappbrowser.extensions.ToastUtils
import cmcm.cheetah.dappbrowser.model.local.User
import cmcm.cheetah.dappbrowser.util.KeyboardUtils
import cmcm.cheetah.dappbrowser.view.adapter.SearchUserAdapter
import cmcm.cheetah.dappbrowser.view.adapter.listener.ItemClickListener
import cmcm.cheetah.dappbrowser.viewModel.UserParticipantsViewModel
import com.blockchain.dapp.browser.R

class OnlineUserSearchActivity : AppCompatActivity() {
    /**
     * Read from the starting intent and passed unchanged to ViewUserActivity; it stays 0 when the
     * extra is missing.
     */
    private var actionFrom = 0

    private lateinit var viewModel: UserParticipantsViewModel
    private lateinit var userAdapter: SearchUserAdapter

    private val searchTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        // Searches on every edit, including when the field becomes empty. Only the IME search key
        // below requires more than one character.
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            viewModel.search(charSequence)
        }

        // An empty field shows the tip and clears the adapter, so old results are removed once the
        // text is deleted.
        override fun afterTextChanged(editable: Editable) {
            setEmptyTipVisible(editable.toString().isEmpty())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_user_search)
        initViewModel()
        // Runs after initViewModel because the watcher and the editor action call viewModel.
        // setupRecycler runs before observeData because showResults uses userAdapter.
        initListeners()
        setupRecycler()
        observeData()
        readActionFrom()
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(UserParticipantsViewModel::class.java)
    }

    private fun initListeners() {
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener { view -> closeSearch(view) }
        findViewById<EditText>(R.id.search).addTextChangedListener(searchTextWatcher)

        findViewById<EditText>(R.id.search)
                .setOnEditorActionListener({ textView, actionId, keyEvent ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        val updatedQuery = findViewById<EditText>(R.id.search).text.toString()
                        // For example, "ab" triggers a search but "a" does not. In both cases the
                        // search action is consumed and not passed on.
                        if (updatedQuery.length > 1) {
                            viewModel.search(updatedQuery)
                        }
                        return@setOnEditorActionListener true
                    }
                    false
                })
    }

    private fun closeSearch(view: View) {
        KeyboardUtils.hideKeyboard(view)
        onBackPressed()
    }

    private fun readActionFrom() {
        actionFrom = intent.getIntExtra("extra_action_from", 0)
    }

    private fun setupRecycler() {
        userAdapter = SearchUserAdapter().setOnItemClickListener(ItemClickListener { item -> handleUserClicked(item) })

        val recycler = findViewById<RecyclerView>(R.id.searchResults)
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.adapter = userAdapter

        DividerDecorator.addDivider(recycler, 0, 0)
    }

    private fun handleUserClicked(user: User) {
        val userProfileAct = Intent(this, ViewUserActivity::class.java)
        // Only the username and the origin value are passed. finish() then removes the search
        // screen, so Back from the profile does not return to it.
        userProfileAct.putExtra("extra_user_name", user.usernameForEditing)
        userProfileAct.putExtra("extra_action_from", actionFrom)
        startActivity(userProfileAct)
        finish()
    }

    private fun observeData() {
        viewModel.getSearchResults().observe(this, Observer { results ->
            if (results != null) {
                showResults(results)
            }
        })

        // The error payload is ignored, and every emission shows the same not-found toast.
        viewModel.getSearchError().observe(this, Observer { _ -> showErrorMessage() })
    }

    override fun onResume() {
        super.onResume()
        // Focus returns to the search field each time the screen resumes.
        findViewById<EditText>(R.id.search)?.requestFocus()
    }

    private fun setEmptyTipVisible(visible: Boolean) {
        val emptyTips = findViewById<TextView>(R.id.emptyResultTips)
        emptyTips.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            userAdapter.clear()
        }
    }

    private fun showErrorMessage() {
        ToastUtils.showToast(this@OnlineUserSearchActivity, R.string.search_user_not_found)
    }

    private fun showResults(results: List<User>) {
        val emptyTips = findViewById<TextView>(R.id.emptyResultTips)
        emptyTips.visibility = if (results.isEmpty()) View.VISIBLE else View.GONE
        userAdapter.setUsers(results)
    }

    override fun onDestroy() {
        super.onDestroy()
        removeListeners()
    }

    /**
     * Detaches the watcher added in initListeners, so later edits no longer reach viewModel.
     */
    private fun removeListeners() {
        findViewById<EditText>(R.id.search).removeTextChangedListener(searchTextWatcher)
    }
}
