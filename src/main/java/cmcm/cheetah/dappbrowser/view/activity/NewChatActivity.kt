/*
 * Shows the ways to start a new chat, and each option records a ChatAnalytics event before it
 * navigates. Search opens OnlineUserSearchActivity with an extra_action_from value. Contacts and
 * QR scanning go to the navigator helpers, and both group options open GroupGeneratorActivity,
 * differing only in target_type. Only the close button finishes the screen, so back from any
 * opened screen returns here.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageButton
import android.widget.TextView
import cmcm.cheetah.analytics.events.ChatAnalytics
import cmcm.cheetah.dappbrowser.util.ActivityNavigator
import cmcm.cheetah.dappbrowser.util.ConversationNavigator
import com.blockchain.dapp.browser.R

class NewChatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_chat_layout)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        findViewById<ImageButton>(R.id.newChatCloseBtn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.searchTextView).setOnClickListener {
            ChatAnalytics.trackSearchClick()
            val intent = Intent(this, OnlineUserSearchActivity::class.java)
                .putExtra("extra_action_from", 5)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.selectFromContacts).setOnClickListener {
            ChatAnalytics.trackContactsClick()
            ActivityNavigator.openContactPicker(this)
        }
        findViewById<ImageButton>(R.id.scanQRCode).setOnClickListener {
            ChatAnalytics.trackScanClick()
            ConversationNavigator.openQrScanner(this)
        }
        findViewById<TextView>(R.id.selectFromLink).setOnClickListener {
            ChatAnalytics.trackLinkClick()
            openGroupGenerator(true)
        }
        findViewById<TextView>(R.id.groupInviteQrCode).setOnClickListener {
            ChatAnalytics.trackGroupQrClick()
            openGroupGenerator(false)
        }
    }

    private fun openGroupGenerator(isLink: Boolean) {
        // target_type is 0 for a link invite and 1 for a QR code invite.
        val intent = Intent(this, GroupGeneratorActivity::class.java)
            .putExtra("target_type", if (isLink) 0 else 1)
        startActivity(intent)
    }
}
