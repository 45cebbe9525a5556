/*
 * Inflates the collapsing_app_bar layout into itself and ties its search field and toolbar to the
 * collapse offset. The search field fades as the bar collapses and forwards clicks to
 * searchClickCallBack. The toolbar shows only once the bar has left its fully expanded position.
 */
package cmcm.cheetah.dappbrowser.view.widget

import android.content.Context
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.blockchain.dapp.browser.R

class CollapsingAppBar : AppBarLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    var searchClickCallBack: (() -> Unit)? = null

    private fun initView() {
        inflate(context, R.layout.collapsing_app_bar, this)
        this.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // Fades 2.3 times faster than the scroll, so an offset of 100 with a range of 460
                // gives alpha 0.5; the value can go below zero.
                val alpha = 1 - Math.abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange * 2.3F
                findViewById<TextView>(R.id.searchLayout).alpha = alpha
                // Clicks are accepted only at alpha exactly 1, which happens at offset 0.
                findViewById<TextView>(R.id.searchLayout).isClickable = alpha == 1F
                findViewById<Toolbar>(R.id.toolbar).visibility = if (verticalOffset == 0) View.GONE else View.VISIBLE
            }
        }
        )
        findViewById<TextView>(R.id.searchLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                searchClickCallBack?.invoke()
            }

        })
    }
}
