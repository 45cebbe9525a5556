/*
 * Lets the user rename a group identified by the "extra_group_id" intent extra. A view model built
 * by a factory keyed on that id loads the group, and its title is put into the input field. A text
 * watcher enables Save only when the text is non-empty, differs from the loaded title and fully
 * matches the currently selected InputRules pattern, and shows a hint when the text is changed but
 * rejected. Save sends the field's text to updateGroup. Once saved reports true, the activity
 * fires AppEvents.onGroupEdited, returns RESULT_OK with the group id and finishes. Every step
 * after initViewModel needs the view model, so a missing id stops setup there.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import cmcm.cheetah.common.event.AppEvents
import cmcm.cheetah.dappbrowser.extensions.setVisible
import cmcm.cheetah.dappbrowser.extensions.show
import cmcm.cheetah.dappbrowser.model.local.Group
import cmcm.cheetah.dappbrowser.util.SafeClickListener
import cmcm.cheetah.dappbrowser.view.adapter.InputRules
import cmcm.cheetah.dappbrowser.view.adapter.callback.SimpleTextWatcher
import cmcm.cheetah.dappbrowser.viewModel.EditGroupViewModel
import cmcm.cheetah.dappbrowser.viewModel.factory.GroupViewModelFactory

import com.blockchain.dapp.browser.R

import java.util.regex.Pattern

class EditGroupActivity : AppCompatActivity() {
    private lateinit var viewModel: EditGroupViewModel

    // Intent params
    private var groupId: String = ""

    /**
     * Stays empty until showGroup runs; while it is empty isChanged is false, so Save stays
     * disabled.
     */
    private var groupTitle: String = ""

    /**
     * Reads the field at click time and passes viewModel.uri, not groupId, as the group reference.
     */
    private val saveClickListener = object : SafeClickListener() {
        override fun onSafeClick(view: View?) {
            val newTitle = findViewById<EditText>(R.id.contentInput).text.toString()
            viewModel.updateGroup(viewModel.uri, newTitle)
        }
    }

    private val contentWatcher = object : SimpleTextWatcher() {
        // Overridden with an empty body, so the base class's onTextChanged is not called.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            // Example with loaded title "Team": typing "Team" gives not changed, so Save is off
            // and the hint is hidden; clearing to "" gives changed but empty, so Save is off and
            // the hint is shown.
            findViewById<Button>(R.id.save).isEnabled = isValidInput(s)
            if (!isChanged(s)) {
                findViewById<TextView>(R.id.invalid_input_content_hint).setVisible(false)
            } else {
                findViewById<TextView>(R.id.invalid_input_content_hint).setVisible(!findViewById<Button>(R.id.save).isEnabled)
            }
        }


        // The pattern check runs last and only for non-empty text that differs from the loaded
        // title.
        private fun isValidInput(editable: Editable?) = editable != null && editable.toString() != "" && isChanged(editable) && matchesPattern(editable)

        private fun isChanged(editable: Editable?) = editable != null && !TextUtils.isEmpty(groupTitle) && editable.toString() != groupTitle

        // Pattern.matches succeeds only if the whole text matches, not just a part of it.
        fun matchesPattern(s: Editable) = Pattern.matches(InputRules.patterns[InputRules.selected], s)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_intput_content)

        initializeUi()
    }

    private fun initializeUi() {
        initViewModel()
        // Without a group id the activity is already finishing and has no view model
        if (!::viewModel.isInitialized) return
        setTitles()
        fetchGroup()
        setListeners()
        observeViewModel()
    }

    private fun initViewModel() {
        groupId = getGroupIdFromIntent()
        if (TextUtils.isEmpty(groupId)) {
            show(R.string.invalid_group)
            // finish does not end onCreate, which is why initializeUi checks whether the view
            // model was set before going on.
            finish()
        } else {
            // The factory hands the group id to the view model, and the provider keeps that
            // instance across configuration changes.
            viewModel = ViewModelProviders.of(this, GroupViewModelFactory(groupId)).get(EditGroupViewModel::class.java)
        }
    }

    private fun setTitles() {
        findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.edit_group)
        // Uses the same InputRules.selected index as matchesPattern, so the hint text describes
        // the rule being enforced.
        findViewById<TextView>(R.id.invalid_input_content_hint).text = getString(InputRules.hints[InputRules.selected])
    }

    private fun fetchGroup() {
        viewModel.loadGroup()
    }

    private fun setListeners() {
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.save).setOnClickListener(saveClickListener)
        findViewById<EditText>(R.id.contentInput).addTextChangedListener(contentWatcher)

        findViewById<ImageView>(R.id.delete_content).setOnClickListener {
            // Clearing the field fires the watcher, which then disables Save.
            findViewById<EditText>(R.id.contentInput).setText("")
        }
    }

    private fun observeViewModel() {
        viewModel.group.observe(
                this,
                Observer {
                    it?.let {
                        // A null group shows the unable_to_fetch_group message and leaves the
                        // field unchanged.
                        showGroup(it)
                    } ?: show(R.string.unable_to_fetch_group)
                }
        )

        viewModel.isLoading.observe(
                this,
                Observer {
                    it?.let {
                        findViewById<FrameLayout>(R.id.loadingSpinner).setVisible(it)
                    }
                }
        )

        viewModel.saved.observe(
                this,
                Observer {
                    // Comparing with true skips both null and false.
                    if (it == true) {
                        AppEvents.onGroupEdited()
                        setResult(
                                Activity.RESULT_OK,
                                Intent().putExtra("extra_group_id", groupId)
                        )
                        finish()
                    }
                }
        )

        viewModel.errorMessage.observe(
                this,
                Observer {
                    it?.let {
                        show(it)
                    }
                }
        )
    }

    private fun showGroup(group: Group) {
        // Appending fires the watcher before groupTitle is set, so on first load isChanged is
        // false and Save starts disabled with the hint hidden.
        findViewById<EditText>(R.id.contentInput).append(group.title)

        groupTitle = group.title
    }

    private fun getGroupIdFromIntent(): String {
        // The same key is used for the group id in the result intent.
        return intent.getStringExtra("extra_group_id") ?: ""
    }
}
