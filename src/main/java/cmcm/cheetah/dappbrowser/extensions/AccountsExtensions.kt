/*
 * Toast and list-divider helpers that can be called from both Kotlin and Java. The top-level
 * extensions and every ToastUtils method end in Toast.makeText(...).show() with a string resource,
 * and ToastUtils' aliases all go through its showToast. DividerDecorator.addDivider attaches a new
 * ItemDecoration to the list on every call, so calling it twice draws two lines. The divider and
 * visibility helpers in the other extension files forward here.
 */
package cmcm.cheetah.dappbrowser.extensions

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
import com.blockchain.dapp.browser.R

fun Context.showToast(@StringRes res: Int) = Toast.makeText(this, res, Toast.LENGTH_SHORT).show()

fun Context.showToastWithDuration(@StringRes res: Int) = Toast.makeText(this, res, Toast.LENGTH_LONG).show()

/** Toasts of a string resource under the names the screens use. */
object ToastUtils {
    // @JvmOverloads also gives Java a two-argument form that uses LENGTH_SHORT.
    @JvmStatic @JvmOverloads
    fun showToast(context: Context, @StringRes res: Int, duration: Int = Toast.LENGTH_SHORT) =
            Toast.makeText(context, res, duration).show()

    @JvmStatic
    fun show(context: Context, @StringRes res: Int) = showToast(context, res)

    @JvmStatic
    fun toast(context: Context, @StringRes res: Int) = showToast(context, res)
}

/** List dividers (one-pixel lines inset from the left and right) and the view helpers beside them. */
object DividerDecorator {
    @JvmStatic
    fun setVisible(view: View, visible: Boolean?) {
        // Null counts as hidden, so a binding value that has not been set yet hides the view.
        view.visibility = if (visible == true) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun resolveColor(rv: RecyclerView, @ColorRes res: Int): Int = ContextCompat.getColor(rv.context, res)

    @JvmStatic
    fun dimenPadding(rv: RecyclerView, @DimenRes res: Int): Int = rv.resources.getDimensionPixelSize(res)

    @JvmStatic
    fun decorate(rv: RecyclerView, left: Int) = addDivider(rv, left, 0)

    @JvmStatic @JvmOverloads
    fun addDivider(rv: RecyclerView, left: Int, right: Int, color: Int = resolveColor(rv, R.color.divider_line)) {
        val paint = Paint().apply { this.color = color }
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                // The loop stops before the last child, so the bottom visible row gets no line;
                // with zero or one child nothing is drawn.
                for (i in 0 until parent.childCount - 1) {
                    val child = parent.getChildAt(i)
                    val y = child.bottom.toFloat()
                    // A 1-pixel strip ending at the child's bottom edge, inset by the list's
                    // padding plus left and right. For example, width 1080, no padding, left 72
                    // and right 0 draw from x 72 to 1080.
                    c.drawRect((parent.paddingLeft + left).toFloat(), y - 1, (parent.width - parent.paddingRight - right).toFloat(), y, paint)
                }
            }
        })
    }
}
