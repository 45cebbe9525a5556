/*
 * Runs a screen where the user creates a group from typed content and an optional avatar image, in
 * either the QR code flow or the link flow chosen by the "target_type" intent extra. initViews
 * runs setup in a fixed order: the view model and picture chooser come first because later
 * listeners and observers use them, and the extras are read before the title and reporter calls
 * use targetType. A generate click sends the content text and an image uri to the view model's
 * createGroup. LiveData observers then open the new chat or show an error toast, and they toggle a
 * loading spinner. PictureChooser gets the resume, permission and activity-result callbacks, and
 * an "image_uri" result replaces the avatar.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import cmcm.cheetah.report.event.GroupGeneratorReporter
import cmcm.cheetah.dappbrowser.extensions.DividerDecorator
import cmcm.cheetah.dappbrowser.extensions.ToastUtils
import cmcm.cheetah.dappbrowser.model.local.Conversation
import cmcm.cheetah.dappbrowser.util.ChatNavigator
import cmcm.cheetah.dappbrowser.util.ImageUtil
import cmcm.cheetah.dappbrowser.util.KeyboardUtils
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.view.adapter.callback.SimpleTextWatcher
import cmcm.cheetah.dappbrowser.viewModel.ContactSelectViewModel
import com.blockchain.dapp.browser.R
import de.hdodenhof.circleimageview.CircleImageView

class GroupGeneratorActivity : BaseActivity() {

    // 1 is the QR code group flow, anything else the link flow
    private var targetType: Int = 0
    private var imageUri: Uri? = null
    private lateinit var pictureChooser: PictureChooser
    private lateinit var viewModel: ContactSelectViewModel

    /**
     * After each edit, enables generate only for non-null, non-"" text; onTextChanged is
     * overridden to do nothing.
     */
    private val textWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            findViewById<Button>(R.id.generate).isEnabled = s.isNotEmptyString()
        }
    }

    /**
     * Re-registers the generate click so its lambda captures this uri instead of the one bound
     * earlier; the imageUri field itself is not changed.
     */
    fun setAvatar(imageUri: Uri) {
        ImageUtil.loadImage(imageUri, findViewById<CircleImageView>(R.id.avatar))
        setupGenerateButton(imageUri)
    }

    /**
     * null gives false and "" gives false, but " " gives true because nothing is trimmed.
     */
    private fun CharSequence?.isNotEmptyString() = this != null && this.toString() != ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_generator)
        initViews()
    }

    private fun initViews() {
        initViewModel()
        readIntentExtras()
        setupListeners()
        updateAvatar()
        observeViewModel()
        updateTitle()
    }

    private fun updateTitle() {
        val titleTextView = findViewById<TextView>(R.id.toolbarTitle)
        if (targetType == 1) {
            titleTextView.text = resources.getString(R.string.new_chat_group_qr_code)
        } else {
            titleTextView.text = resources.getString(R.string.new_chat_from_link)
        }
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ContactSelectViewModel::class.java)
        pictureChooser = PictureChooser(this)
    }

    private fun updateAvatar() {
        if (imageUri != null) {
            ImageUtil.loadImage(imageUri as Uri, findViewById<CircleImageView>(R.id.avatar))
        } else {
            findViewById<CircleImageView>(R.id.avatar).setImageResource(R.drawable.ic_camera_with_background)
        }
    }


    private fun observeViewModel() {
        addContentWatcher()
        // openConversation runs on every emission, including a null one.
        viewModel.mGroupCreated.observe(this, Observer { openConversation(it) })
        viewModel.mCreateGroupError.observe(this, Observer {
            Logger.exception(javaClass, it)
            ToastUtils.showToast(this, R.string.error__group_creation, Toast.LENGTH_LONG)
        })
        // Null values are skipped by ?.apply; the Boolean itself is passed to setVisible for the
        // spinner.
        viewModel.isCreatingGroup.observe(this, Observer { it?.apply { DividerDecorator.setVisible(findViewById<FrameLayout>(R.id.loadingSpinner), this) } })
    }

    /**
     * For a non-null conversation, opens the chat by thread id and passes whether this is the QR
     * flow (targetType 1); finish runs in both cases, so null simply closes the screen.
     */
    private fun openConversation(conversation: Conversation?) {
        if (conversation != null) {
            ChatNavigator.openChat(this@GroupGeneratorActivity, conversation.threadId, targetType == 1)
        }
        finish()
    }

    /**
     * Adds a second listener to the same input besides textWatcher, so both set the generate
     * button's enabled state on every edit.
     */
    private fun addContentWatcher() {
        findViewById<EditText>(R.id.contentInput).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<Button>(R.id.generate).isEnabled = text.toString().isNotEmpty()
            }
        })
    }

    private fun readIntentExtras() {
        // Launching without any extras throws, so callers must attach at least one extra; a
        // missing "target_type" still falls back to 0, the link flow.
        if (intent == null || intent.extras == null) {
            throw Exception("$tag invalid intent")
        }
        targetType = intent.getIntExtra("target_type", 0)
    }

    private fun setupListeners() {
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener { _ ->
            KeyboardUtils.hideKeyboard(findViewById<ImageButton>(R.id.closeButton))
            finish()
        }

        findViewById<EditText>(R.id.contentInput).addTextChangedListener(textWatcher)

        // Binds with the field's current value; setAvatar rebinds later with a chosen image.
        setupGenerateButton(imageUri)

        findViewById<CircleImageView>(R.id.avatar).setOnClickListener {
            pictureChooser.show()
            GroupGeneratorReporter.reportAvatarClick(targetType)
        }
    }

    private fun setupGenerateButton(imageUri: Uri?) {
        findViewById<Button>(R.id.generate).setOnClickListener {
            // The member list is always empty, so the group is built only from the image uri and
            // the input text at click time.
            viewModel.createGroup(emptyList(), imageUri , findViewById<EditText>(R.id.contentInput).text.toString())
            KeyboardUtils.hideKeyboard(findViewById<EditText>(R.id.contentInput))
            GroupGeneratorReporter.reportGenerateClick(targetType)
        }
    }

    override fun onResume() {
        super.onResume()
        // Forwarded on every resume so the chooser can react after returning from other screens.
        pictureChooser.onResume()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        pictureChooser.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The chooser sees the result first, then the same intent is checked for an image uri.
        pictureChooser.onActivityResult(requestCode, resultCode, data)
        handleImageResult(data)
    }

    /**
     * Reads "image_uri" from any result intent, whatever its request or result code; a null intent
     * or a missing extra leaves the avatar unchanged.
     */
    private fun handleImageResult(data: Intent?) {
        data?.apply {
            val imageUriLocal = getParcelableExtra<Uri>("image_uri")
            if (imageUriLocal != null) {
                setAvatar(imageUriLocal)
            }
        }
    }
}
