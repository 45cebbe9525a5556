/*
 * Wraps the browser's address bar views and turns their events into callbacks that the page
 * registers with the set...Listener methods. The views are bound in onFinishInflate, which must
 * run before setUrl, isEditing or clearFocus because userInput is lateinit. The stored url is what
 * the field shows whenever it is not focused: setUrl updates it and losing focus restores it.
 * Typed text reaches onTextChanged while the user types, and onGo when the user goes.
 */
package cmcm.cheetah.dappbrowser.view.custom

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import cmcm.cheetah.dappbrowser.util.KeyboardUtils
import com.blockchain.dapp.browser.R

/**
 * The web page's address bar: back, forward, the URL field (typing searches, go opens), share,
 * retry and exit. It only reports the user's actions; the page decides what they do.
 */
class AddressBarInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var onBack: (() -> Unit)? = null
    private var onForward: (() -> Unit)? = null
    private var onGo: ((String) -> Unit)? = null
    private var onShare: ((String) -> Unit)? = null
    private var onExit: (() -> Unit)? = null
    private var onFocusChanged: ((Boolean) -> Unit)? = null
    private var onTextChanged: ((String) -> Unit)? = null
    private var onRetry: (() -> Unit)? = null
    /**
     * The last URL the page set; share reports this, not the typed text.
     */
    private var url = ""
    private lateinit var userInput: EditText

    /** Binds the bar's views: its own layout, or the ones the enclosing layout gives it. */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // If the enclosing layout already declared the bar's children they are used as they are;
        // otherwise the bar's own layout is inflated into it.
        if (findViewById<View>(R.id.userInput) == null) {
            LayoutInflater.from(context).inflate(R.layout.view_address_bar, this, true)
        }
        userInput = findViewById(R.id.userInput)
        findViewById<View>(R.id.backButton).setOnClickListener { onBack?.invoke() }
        findViewById<View>(R.id.forwardButton).setOnClickListener { onForward?.invoke() }
        findViewById<View>(R.id.goButton).setOnClickListener { go() }
        findViewById<View>(R.id.shareButton).setOnClickListener { onShare?.invoke(getUrl()) }
        findViewById<View>(R.id.retryButton).setOnClickListener { onRetry?.invoke() }
        findViewById<View>(R.id.closeButton).setOnClickListener { onExit?.invoke() }
        userInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) userInput.setText(url)
            onFocusChanged?.invoke(hasFocus)
        }
        userInput.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO || event?.keyCode == KeyEvent.KEYCODE_ENTER) { go(); true } else false
        }
        userInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only typing while the field is focused is forwarded, so the setText calls in
                // setUrl and in the focus handler do not report text changes.
                if (userInput.hasFocus()) onTextChanged?.invoke(s?.toString() ?: "")
            }
        })
    }

    /**
     * Surrounding spaces are trimmed; an empty field still calls onGo, with an empty string.
     */
    private fun go() = onGo?.invoke(userInput.text.toString().trim())

    fun setOnBackClickedListener(listener: () -> Unit) { onBack = listener }
    fun setOnForwardClickedListener(listener: () -> Unit) { onForward = listener }
    fun setOnGoClickedListener(listener: (String) -> Unit) { onGo = listener }
    fun setOnShareClickedListener(listener: (String) -> Unit) { onShare = listener }
    fun setOnExitClickedListener(listener: () -> Unit) { onExit = listener }
    fun setOnFocusChangedListener(listener: (Boolean) -> Unit) { onFocusChanged = listener }
    fun setOnTextChangedListener(listener: (String) -> Unit) { onTextChanged = listener }
    fun setOnRetryClickedListener(listener: () -> Unit) { onRetry = listener }

    fun isEditing(): Boolean = userInput.hasFocus()

    /** The page's URL; the field shows it unless the user is typing. */
    fun setUrl(url: String) {
        this.url = url
        // While the user is typing the field is left alone, and the new URL shows once focus
        // leaves.
        if (!isEditing()) userInput.setText(url)
    }

    fun getUrl(): String = url

    override fun clearFocus() {
        // Hides the keyboard only when the field held focus.
        if (userInput.hasFocus()) KeyboardUtils.hideKeyboard(userInput)
        userInput.clearFocus()
        super.clearFocus()
    }
}
