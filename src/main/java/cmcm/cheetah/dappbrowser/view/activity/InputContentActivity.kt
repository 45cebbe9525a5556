/*
 * Lets the user edit one profile field (display name or username) chosen by the launching intent,
 * checks the text as it is typed, and sends it through EditProfileViewModel. onCreate sets the
 * layout, then initViews creates the view model, wires the listeners, reads the intent and
 * subscribes to the view model's LiveData, in that order. The text watcher compares each edit with
 * originContent and the per-type pattern in InputRules to enable save and show the invalid hint.
 * On success the field type and new text go back to the caller with RESULT_OK. An error code shows
 * a toast and, for usernames, reports failure to ProfileUpdateNotifier.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import cmcm.cheetah.analytics.events.ProfileUpdateNotifier
import cmcm.cheetah.dappbrowser.model.network.UserDetails
import cmcm.cheetah.dappbrowser.util.SafeClickListener
import cmcm.cheetah.dappbrowser.util.KeyboardUtils
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.extensions.setVisible
import cmcm.cheetah.dappbrowser.extensions.showToast
import cmcm.cheetah.dappbrowser.extensions.showToastWithDuration
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.adapter.InputRules
import cmcm.cheetah.dappbrowser.view.adapter.callback.SimpleTextWatcher
import cmcm.cheetah.dappbrowser.viewModel.EditProfileViewModel
import com.blockchain.dapp.browser.R
import kotlinx.android.synthetic.main.activity_intput_content.*
import java.util.Locale
import java.util.regex.Pattern

class InputContentActivity : BaseActivity() {

    private lateinit var viewModel: EditProfileViewModel
    private lateinit var activity: BaseActivity
    /**
     * Used as an index into InputRules.HINT_RES_IDS, InputRules.PATTERNS and the me_labels array,
     * so it must fit those arrays.
     */
    private var enterType = InputRules.TYPE_DISPLAY_NAME
    /**
     * The baseline text; the watcher treats text equal to it as unchanged and keeps save disabled.
     */
    private var originContent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intput_content)
        initViews()
        // Only the success observer reads this field, and LiveData does not call observers before
        // the activity is started, so assigning it after initViews is early enough.
        activity = this
    }

    private fun initViews() {
        initViewModel()
        setupListeners()
        // Runs after setupListeners, so appending the original text fires the watcher;
        // originContent is already set by then, so isChanged is false, save starts disabled and
        // the hint stays hidden.
        readIntentData()
        observeViewModel()
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(EditProfileViewModel::class.java)
    }

    @SuppressLint("SetTextI18n") private fun readIntentData() {
        // An intent without extras stops creation with an exception instead of showing an empty
        // editor.
        if (intent == null || intent.extras == null) {
            throw Exception("$tag invalid intent")
        }
        enterType = intent.getIntExtra("enter_type", InputRules.TYPE_DISPLAY_NAME)
        val labelStrings = BaseApplication.getInstance().resources.getStringArray(R.array.me_labels)
        originContent = intent.getStringExtra("origin_content")
        // A space separates the edit word from the label only under the US locale.
        val space = if (Locale.getDefault() == Locale.US) " " else ""
        toolbarTitle.text = getString(R.string.edit) + space + labelStrings[enterType]
        contentInput.append(originContent)
        // The hint is replaced only when this type has an entry that is not -1; otherwise the
        // layout's own hint text stays.
        if (enterType < InputRules.HINT_RES_IDS.size && InputRules.HINT_RES_IDS[enterType] != -1) {
            invalid_input_content_hint.text = getString(InputRules.HINT_RES_IDS[enterType])
        }
    }

    private fun setupListeners() {
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                KeyboardUtils.hideKeyboard(closeButton)
                finish()
            }
        })
        contentInput.addTextChangedListener(contentTextWatcher)
        save.setOnClickListener(saveClickListener)
        delete_content.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing fires the watcher: empty text makes canSave false, and unless the
                // original was also empty the invalid hint appears.
                contentInput.setText("") // clear all input
            }
        })
    }

    private fun observeViewModel() {
        viewModel.errorCode.observe(this, object: Observer<Int> {
            override fun onChanged(t: Int?) {
                Logger.error(this@InputContentActivity.javaClass, t.toString())
                this@InputContentActivity.showToast(R.string.error__update_info)
                // Only username failures are reported to ProfileUpdateNotifier; display-name
                // failures just log and toast.
                if (enterType == InputRules.TYPE_USERNAME) {
                    ProfileUpdateNotifier.notifyFailure()
                }
            }
        })
        viewModel.successResult.observe(this, object: Observer<Unit> {
            override fun onChanged(o: Unit?) {
                this@InputContentActivity.showToastWithDuration(R.string.me_profile_update_ok)
                findViewById<FrameLayout>(R.id.loadingSpinner).setVisibility(View.GONE)
                // The caller gets the field type and the final text under enter_type and
                // input_content.
                val data =
                    Intent().putExtra("enter_type", enterType)
                        .putExtra("input_content", contentInput.editableText.toString())
                activity.setResult(RESULT_OK, data)
                activity.finish()
                ProfileUpdateNotifier.notifySuccess(enterType)
            }
        })
    }

    private val saveClickListener = object : SafeClickListener() {
        override fun onSafeClick(view: View?) {
            // Guards the empty case on its own, with a toast, for clicks that reach this listener.
            if (TextUtils.isEmpty(contentInput.editableText)) {
                this@InputContentActivity.showToast(R.string.input_content_invalid_hint)
                return
            }
            val userDetails = UserDetails()
            // Only display name and username map to a UserDetails setter; any other type throws
            // here.
            when (enterType) {
                InputRules.TYPE_DISPLAY_NAME -> userDetails.setDisplayName(contentInput.editableText.toString())
                InputRules.TYPE_USERNAME -> userDetails.setUsername(contentInput.editableText.toString())
                else -> throw IllegalArgumentException("unsupported operation")
            }
            viewModel.updateProfile(userDetails)
        }
    }

    private val contentTextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            // Save is enabled only when the text is non-empty, differs from originContent and
            // matches the type's pattern.
            save.isEnabled = canSave(s)
            // Unchanged text hides the hint; changed text shows it exactly when save is disabled.
            // For example, original "alice": typing "alice" hides it, while clearing to "" shows
            // it.
            if (!isChanged(s)) {
                invalid_input_content_hint.setVisible(false)
            } else {
                invalid_input_content_hint.setVisible(!save.isEnabled)
            }
        }

        private fun canSave(s: Editable?): Boolean {
            return s != null && s.toString() != "" && isChanged(s) && matchesPattern(s)
        }

        private fun isChanged(s: Editable?): Boolean {
            return s != null && s.toString() != originContent
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        fun matchesPattern(s: Editable?): Boolean {
            if (s == null) {
                return false
            }
            // Types with no pattern entry, or with an empty one, accept any text.
            if (InputRules.PATTERNS.size <= enterType) {
                Logger.warn(tag, "not supported content index")
                return true
            }
            if (TextUtils.isEmpty(InputRules.PATTERNS[enterType])) {
                Logger.info(tag, "no need to check")
                return true
            }
            // Pattern.matches needs the whole text to match, not just a part of it.
            return Pattern.matches(InputRules.PATTERNS[enterType], s)
        }
    }
}
