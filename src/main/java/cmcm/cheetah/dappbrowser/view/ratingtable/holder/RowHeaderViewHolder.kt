package cmcm.cheetah.dappbrowser.view.ratingtable.holder

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import cmcm.cheetah.dappbrowser.model.local.TokenBean
import cmcm.cheetah.dappbrowser.model.ratingdetail.RowHeader
import com.blockchain.dapp.browser.R
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder

class RowHeaderViewHolder(itemView: View) : AbstractViewHolder(itemView) {

    private val token: TextView
    private val tokenExchange: TextView


    init {
        token = itemView.findViewById(R.id.token)
        tokenExchange = itemView.findViewById(R.id.tokenExchange)
    }

    fun bind(row: RowHeader) {

        // Requires data to be a TokenBean; any other type throws ClassCastException.
        val tokenBean = row.getData() as TokenBean
        val tokenCoin = tokenBean.token_coin
        // The span is set before the append and is exclusive at both ends, so only the coin name
        // is bold.
        val coinLength: Int = tokenBean.token_coin.length

        val str = SpannableStringBuilder(tokenCoin)
        //设置字样式
        str.setSpan(StyleSpan(android.graphics.Typeface.BOLD),
                0, coinLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // A coin name longer than 6 chars puts the base on a new line, e.g. "ABC / XYZ" against
        // "ABCDEFG\n/ XYZ". append returns the same builder, so coinPair is str.
        val coinPair = if (coinLength > 6) {
            str.append("\n/ " + tokenBean.token_base)
        } else {
            //设置两种币种的名称
            str.append(" / " + tokenBean.token_base)
        }

        //币种名称
        token.text = coinPair
        //交易所名称
        tokenExchange.text = tokenBean.market_source
    }
}
