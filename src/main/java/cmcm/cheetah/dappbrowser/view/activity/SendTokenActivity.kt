/*
 * Collects a recipient address, either typed or scanned, and validates it together with an amount
 * and a token type read from the launching intent. It then opens a PaymentConfirmationFragment for
 * ether or for an ERC20 token, and closes itself when that fragment reports it has finished. The
 * intent extras are the shared state: several methods read EXTRA_TOKEN_TYPE and EXTRA_TOKEN_AMOUNT
 * independently and parse the ERCToken from the intent again. Every validation failure is reported
 * through showToastDialog. Only a missing token or an invalid amount at startup also calls finish.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import cmcm.cheetah.dappbrowser.amount.AmountValidator
import cmcm.cheetah.dappbrowser.extensions.setVisible
import cmcm.cheetah.dappbrowser.extensions.showToastDialog
import cmcm.cheetah.dappbrowser.model.local.CurrencyMode
import cmcm.cheetah.dappbrowser.model.local.Networks
import cmcm.cheetah.dappbrowser.model.network.token.ERCToken
import cmcm.cheetah.dappbrowser.util.SafeClickListener
import cmcm.cheetah.dappbrowser.util.startScanner
import cmcm.cheetah.dappbrowser.util.KeyboardUtils.hideKeyboard
import cmcm.cheetah.dappbrowser.view.submit.PaymentConfirmationFragment
import cmcm.cheetah.dappbrowser.view.adapter.callback.SimpleTextWatcher
import cmcm.cheetah.dappbrowser.wallet.util.AddressValidator
import cmcm.cheetah.dappstore.report.WalletPayTokenReport
import com.blockchain.dapp.browser.BuildConfig
import com.blockchain.dapp.browser.R
import com.blockchain.dapp.browser.R.string
import kotlinx.android.synthetic.main.activity_send.*

class SendTokenActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send)
        setUp()
    }

    // setupToolbarTitle runs first and checks the amount. If it calls finish, the remaining setup
    // steps still run, because finish does not stop this method.
    private fun setUp() {
        setupToolbarTitle()

        setupNetworkView()

        setupListeners()

        setupCurrencyCode()
    }

    private fun setupNetworkView() {
        // The network label is visible only when BUILD_TYPE is exactly "debug"; release and any
        // other build types hide it.
        val isDebuggable = BuildConfig.BUILD_TYPE == "debug"
        val networkView = findViewById<TextView>(R.id.networkView)
        networkView.setVisible(isDebuggable)
        networkView.text = Networks.getInstance().currentNetwork.name
    }

    private fun setupListeners() {
        // The scanned value is applied in onActivityResult, which accepts it only for
        // REQUEST_CODE_GET_SCANNED_CODE with RESULT_OK.
        scan.setOnClickListener { startScanner(this) }

        sendButton.setOnClickListener(sendClickListener)

        findViewById<ImageButton>(R.id.closeButton).let {
            // The button itself is passed as the anchor view for hiding the keyboard before the
            // activity finishes.
            it.setOnClickListener { _ ->
                hideKeyboard(it)
                finish()
            }
        }

        // The watcher enables or disables the send button based on the address length as the user
        // types.
        recipientAddress.addTextChangedListener(recipientTextWatcher)
    }

    // Checks run in a fixed order: address, then amount, then token type. The first failure shows
    // a dialog and returns. Among these failures, only a missing ERC token also closes the screen.
    private fun validateAndSend() {
        val address = getRecipientAddress()
        if (!AddressValidator.isValid(address)) {
            showToastDialog(string.invalid_payment_address)
            return
        }

        // get Token amount
        val amount = getTokenAmount()
        if (!isValidAmount(amount)) {
            showToastDialog(string.invalid_amount)
            return
        }

        // A missing type extra defaults to 0, which matches neither ETH_TYPE (1) nor
        // TOKEN_ERC20_TYPE (2), so it falls to the invalid-transaction dialog.
        when (intent.getIntExtra(EXTRA_TOKEN_TYPE, 0)) {
            ETH_TYPE       -> showConfirmation(amount, address)
            TOKEN_ERC20_TYPE -> {
                val ercToken = ERCToken.getTokenFromIntent(intent)
                when (ercToken) {
                    null -> {
                        showToastDialog(
                                string.invalid_token)
                        finish()
                    }
                    else -> showTokenConfirmation(ercToken, amount, address)
                }
            }
            else           -> showToastDialog(
                    string.invalid_transaction)
        }
    }

    // The emptiness check short-circuits, so AmountValidator is only consulted for a non-empty
    // string.
    private fun isValidAmount(amount: String) = amount.isNotEmpty() && AmountValidator.isValid(amount)

    // Ether confirmation passes null as the third argument and SDK_ETHER_TYPE with
    // CurrencyMode.ETH. Its finish callback closes this activity when the confirmation flow ends.
    private fun showConfirmation(amount: String, address: String) {
        val fragment = PaymentConfirmationFragment.newInstance(address,
                amount, null, SDK_ETHER_TYPE, CurrencyMode.ETH)
        fragment.show(supportFragmentManager, "PaymentConfirmationFragment")
        fragment.setOnFinishCallback { finish() }
    }

    private fun showTokenConfirmation(token: ERCToken, amount: String, address: String) {
        // All three of contractAddress, symbol and decimals must be present. If any is null, an
        // invalid-token dialog is shown instead of a confirmation.
        if (token.contractAddress != null && token.symbol != null && token.decimals != null) {
            val fragment = PaymentConfirmationFragment.newTokenInstance(address,
                    amount,
                    token.contractAddress,
                    token.symbol,
                    token.decimals,
                    null,
                    SDK_ERC20_TYPE)
            fragment.show(supportFragmentManager, "PaymentConfirmationFragment")
            fragment.setOnFinishCallback { finish() }
        } else {
            showToastDialog(string.invalid_token)
        }
    }

    // Only the second colon-separated segment is kept. For example, "ethereum:0xAb12" yields
    // "0xAb12", and "a:b:c" yields "b".
    private fun getRecipientAddress(): String {
        val address = recipientAddress.text.toString()

        return if (address.contains(":")) {
            address.split(":")[1]
        } else {
            address
        }
    }

    // The amount is never typed on this screen; it always comes from the intent. The title and the
    // send path therefore use the same value.
    private fun getTokenAmount() = intent.getStringExtra(EXTRA_TOKEN_AMOUNT)

    // For ether, the title shows EXTRA_ETH_AMOUNT. For ERC20, it shows EXTRA_TOKEN_AMOUNT followed
    // by the token symbol.
    private fun setupToolbarTitle() {
        val amount = getTokenAmount()
        if (!isValidAmount(amount)) {
            showToastDialog(string.invalid_amount)
            finish()
            return
        }
        @SuppressLint("StringFormatMatches")
        when (intent.getIntExtra(EXTRA_TOKEN_TYPE, 0)) {
            ETH_TYPE       -> findViewById<TextView>(R.id.toolbarTitle).text = getString(string.eth_amount,
                    getString(string.send_token, intent.getStringExtra(EXTRA_ETH_AMOUNT)))
            TOKEN_ERC20_TYPE -> {
                val ercToken = ERCToken.getTokenFromIntent(intent)
                when (ercToken) {
                    null -> {
                        showToastDialog(
                                string.invalid_token)
                        finish()
                    }
                    else -> findViewById<TextView>(R.id.toolbarTitle).text = getString(string.erc_amount,
                            getString(string.send_token, amount),
                            ercToken.symbol)
                }
            }
            else           -> showToastDialog(
                    string.invalid_transaction)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GET_SCANNED_CODE && resultCode == RESULT_OK && data != null) {
            val address = data.getStringExtra(ACTIVITY_RESULT)
            // Setting the text fires recipientTextWatcher, so a long enough scanned address also
            // enables the send button.
            recipientAddress.setText(address)
        }
    }

    // A send click always goes through validateAndSend, so nothing is submitted without the
    // address and amount checks.
    private val sendClickListener = object : SafeClickListener() {
        override fun onSafeClick(v: View?) {
            validateAndSend()
        }
    }

    private val recipientTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence?,
                                   start: Int,
                                   before: Int,
                                   count: Int) {
            //检查输入的地址位数，超过16位是有效地址
            val enable = s != null && s.length > 16
            // The button is enabled only for more than 16 characters. For example, 17 characters
            // enables it, while 16 characters or a null sequence disables it.
            sendButton.isEnabled = enable
        }
    }

    // Reports PAGE_TWO with a currency code: the ether code string for ETH_TYPE, or the token
    // symbol for ERC20 when that symbol is non-empty. Any other type sends no report.
    private fun setupCurrencyCode() {
        when (intent.getIntExtra(EXTRA_TOKEN_TYPE, 0)) {
            ETH_TYPE       -> WalletPayTokenReport.report(WalletPayTokenReport.PAGE_TWO, getString(string.eth_currency_code))
            TOKEN_ERC20_TYPE -> {
                val ercToken = ERCToken.getTokenFromIntent(intent)

                val currencyCode = ercToken?.symbol ?: ""
                if (!TextUtils.isEmpty(currencyCode)) {
                    WalletPayTokenReport.report(WalletPayTokenReport.PAGE_TWO, currencyCode)
                }
            }
        }
    }

    // The SDK_* codes are what the confirmation fragment receives. They are separate from the
    // ETH_TYPE and TOKEN_ERC20_TYPE values read from the intent, even though the numbers coincide.
    companion object {
        const val EXTRA_TOKEN_TYPE = "extra__token_type"
        const val EXTRA_TOKEN_AMOUNT = "extra__token_amount"
        const val EXTRA_ETH_AMOUNT = "extra__eth_amount"
        const val ETH_TYPE = 1
        const val TOKEN_ERC20_TYPE = 2
        const val SDK_ETHER_TYPE = 1
        const val SDK_ERC20_TYPE = 2
        const val REQUEST_CODE_GET_SCANNED_CODE = 200
        const val ACTIVITY_RESULT = "activity_result"
    }
}
