package cmcm.cheetah.dappbrowser.view.adapter

import com.blockchain.dapp.browser.R

/** What a typed name may be: display names (and group titles) or usernames; selected picks the rule in force. */
object InputRules {
    @JvmField
    val patterns = arrayOf("[^\\n]{1,30}", "[A-Za-z0-9_]{3,20}")
    @JvmField
    val hints = intArrayOf(R.string.input_rule_display_name, R.string.input_rule_username)
    @JvmField
    var selected = 0
}
