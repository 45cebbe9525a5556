/*
 * Binds one table cell, choosing how to render it from the Cell's type code: 1 is plain text, 2 is
 * a signed change colored by its sign, and 3 is a seconds timestamp shown as a date line over a
 * time line. Holders are reused, so bind first resets the sub-text visibility, text color and
 * centered gravity before the type branch changes them.
 */
package cmcm.cheetah.dappbrowser.view.ratingtable.holder

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cmcm.cheetah.dappbrowser.model.ratingdetail.Cell
import cmcm.cheetah.dappbrowser.util.DateUtils
import cmcm.cheetah.dappbrowser.util.ScreenUtils
import cmcm.cheetah.dappbrowser.view.BaseApplication
import com.blockchain.dapp.browser.R
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder
import java.util.Date
import java.util.Locale

class CellViewHolder(itemView: View) : AbstractViewHolder(itemView) {

    private var cellText: TextView
    private var cellSubText: TextView
    private var cell: Cell? = null

    init {
        cellText = itemView.findViewById(R.id.cellText)
        cellSubText = itemView.findViewById(R.id.cellSubText)
    }

    fun bind(cell: Cell) {

        this.cell = cell
        cellSubText.visibility = View.GONE
        cellText.setTextColor(BaseApplication.getInstance().resources.getColor(R.color.normalTextColor))
        applyGravity(Gravity.CENTER)


        when (cell.getType()) {
            //文本类型
            1 -> {
                val volume = "${cell.getData()}"
                // Empty data shows as a single dash.
                cellText.text = if (TextUtils.isEmpty(volume)) "-" else volume
            }
            //涨跌情况, 按正负号着色
            2 -> {
                var percent = "${cell.getData()}"

                percent = if (TextUtils.isEmpty(percent)) "-" else percent
                // A value like "-3.2%" turns dec_color and "+1.5%" turns green. A value with
                // neither sign keeps the normal color set at the top of bind.
                if (percent.contains("-")) {
                    cellText.setTextColor(BaseApplication.getInstance().resources.getColor(R.color.dec_color))
                } else if (percent.contains("+")) {
                    cellText.setTextColor(BaseApplication.getInstance().resources.getColor(R.color.safe_dapp_green))
                }
                cellText.text = percent

            }
            //时间戳
            3 -> {
                val time = "${cell.getData()}"

                // An empty timestamp or one of exactly "0" renders as a dash, with no sub-text.
                if (TextUtils.isEmpty(time) || TextUtils.equals(time, "0")) {
                    cellText.text = "-"
                } else {

                    //时间戳转成 yyyy/MM/dd 和 HH:mm:ss 两行显示
                    val millis = DateUtils.secondsToMillis(time)
                    val date = Date(millis)
                    val dateText = DateUtils.formatDate(date, "yyyy/MM/dd", Locale.getDefault())
                    val timeText = DateUtils.formatDate(date, "HH:mm:ss", Locale.getDefault())

                    // Timestamp cells align to the end and gain a 25dp right margin, and the time
                    // line below becomes visible.
                    applyGravity(Gravity.END)
                    cellText.text = dateText
                    cellSubText.visibility = View.VISIBLE
                    cellSubText.text = timeText
                }
            }

        }



    }


    /**
     * Builds fresh wrap-content params on each call. END adds a 25dp right margin and any other
     * gravity gets zero. The main text and the sub-text share this one params object, so they
     * always line up the same way.
     */
    private fun applyGravity(cellTextGravity: Int) {

        //根据左还是右来设置 文字的居左居右
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = cellTextGravity
        params.rightMargin = if (cellTextGravity == Gravity.END) {
            //更新时间需要向左便宜25dp
            ScreenUtils.dpToPx(BaseApplication.getInstance(), 25f)
        } else {
            0
        }
        cellText.layoutParams = params
        cellSubText.layoutParams = params

    }
}
