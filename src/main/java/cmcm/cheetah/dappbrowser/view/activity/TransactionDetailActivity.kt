/*
 * Shows the full details of one transaction passed in through the launching intent. onCreate reads
 * the TX_DETAIL extra and, only when it is a TransactionItem, hands it to bindTransaction, which
 * fills the address, hash, nonce, value and fee fields and then picks a status. The chosen status
 * decides, through bindTimes, which time row is visible and what it shows. Without a matching
 * extra the layout stays as inflated, but the close button still finishes the activity.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.ImageButton
import android.widget.TextView
import cmcm.cheetah.dappbrowser.model.network.transaction.TransactionItem
import cmcm.cheetah.dappbrowser.util.DateUtils
import cmcm.cheetah.dappbrowser.util.EthUtils
import cmcm.cheetah.dappbrowser.util.WeiUtils
import cmcm.cheetah.dappbrowser.util.setVisible
import cmcm.cheetah.dappbrowser.view.BaseApplication
import com.blockchain.dapp.browser.R

class TransactionDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra key under which the transaction list puts the tapped TransactionItem; it is
         * read back with getSerializableExtra, so the value must be Serializable.
         */
        const val TX_DETAIL = "tx_detail"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_detail)
        val serializable = intent.getSerializableExtra(TX_DETAIL)
        // A missing extra or one of another type skips binding silently instead of failing a cast.
        if (serializable is TransactionItem) {
            bindTransaction(serializable)
        }
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            finish()
        }
    }

    private fun bindTransaction(tx: TransactionItem) {
        // transactionType 1 selects the plus-signed amount string; every other value, unknown ones
        // included, is shown with the minus string.
        val incoming = tx.transactionType == 1
        findViewById<TextView>(R.id.txTo).text = tx.to
        findViewById<TextView>(R.id.txFrom).text = tx.from
        findViewById<TextView>(R.id.txHash).text = tx.hash
        findViewById<TextView>(R.id.txNonce).text = EthUtils.hexToDecimal(tx.nonce)
        findViewById<TextView>(R.id.txValue).text = if (incoming)
            String.format(
                BaseApplication.get().resources.getString(R.string.eth_amount_plus),
                WeiUtils.formatWeiString(tx.value))
        else
            String.format(
                BaseApplication.get().resources.getString(R.string.eth_amount_minus),
                WeiUtils.formatWeiString(tx.value))
        // The fee is the product of the two parsed values; for example, a gas price of 20 with
        // 21000 gas used gives 420000, which formatEtherPrecise then formats.
        val gasPrice = EthUtils.hexToBigInteger(tx.gas_price)
        val gasUsed = EthUtils.hexToBigInteger(tx.gasused)
        findViewById<TextView>(R.id.txGasFee).text = String.format(
            resources.getString(R.string.eth_amount),
            WeiUtils.formatEtherPrecise(gasPrice * gasUsed))
        // Order matters: the failure check comes first, so a transaction whose c_status is 0x0
        // shows as failed even when its status is queued or unconfirmed.
        when {
            tx.c_status == "0x0" || tx.status == "error" -> {
                findViewById<TextView>(R.id.txStatus).text = getString(R.string.tx_detail_fail)
                findViewById<TextView>(R.id.txStatus).setTextColor(
                    resources.getColor(R.color.transactionFailColor))
                bindTimes(false, tx)
            }
            // The pending branch sets no text color, so the label keeps whatever color the layout
            // gives it.
            tx.status == "queued" || tx.status == "unconfirmed" -> {
                findViewById<TextView>(R.id.txStatus).text = getString(R.string.tx_detail_pending)
                bindTimes(true, tx)
            }
            else -> {
                findViewById<TextView>(R.id.txStatus).text = getString(R.string.tx_detail_success)
                findViewById<TextView>(R.id.txStatus).setTextColor(
                    resources.getColor(R.color.transactionInColor))
                bindTimes(false, tx)
            }
        }
    }

    // Pending transactions show the created time, others the confirmed time
    private fun bindTimes(pending: Boolean, tx: TransactionItem) {
        setVisible(pending,
            findViewById<TextView>(R.id.txCreatedTimeTitle),
            findViewById(R.id.txCreatedTime))
        setVisible(!pending,
            findViewById<TextView>(R.id.txConfirmedTimeTitle),
            findViewById(R.id.txConfirmedTime))

        if (pending) {
            findViewById<TextView>(R.id.txCreatedTime).text =
                DateUtils.formatIsoDateTime(tx.created_data)
        } else {
            // timestamp wins over confirmed_data when both are set; if both are empty, the
            // confirmed time view keeps its layout text.
            if (!TextUtils.isEmpty(tx.timestamp)) {
                findViewById<TextView>(R.id.txConfirmedTime)
                    .text = DateUtils.formatUnixTime(tx.timestamp)
            } else if (!TextUtils.isEmpty(tx.confirmed_data)){
                findViewById<TextView>(R.id.txConfirmedTime)
                    .text = DateUtils.formatIsoDateTime(tx.confirmed_data)
            }
        }
    }

}
