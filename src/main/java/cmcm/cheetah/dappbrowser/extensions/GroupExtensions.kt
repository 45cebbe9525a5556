package cmcm.cheetah.dappbrowser.extensions

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

/** Toasts from a string resource. */
object ToastUtils {
    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context, @StringRes res: Int, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(context, res, duration).show()
    }

    @JvmStatic
    fun show(context: Context, @StringRes res: Int) = showToast(context, res)
}

/** Visibility and dividers of list screens. */
object DividerDecorator {
    /** VISIBLE for true, GONE for false; null leaves the view as it is. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean?) {
        visible?.let { view.setVisible(it) }
    }

    /** A one-pixel line of the colour under each row, inset by left and right pixels. */
    @JvmStatic
    fun addDivider(recyclerView: RecyclerView, left: Int, right: Int, color: Int) {
        val paint = Paint().apply { this.color = color }
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    c.drawRect((parent.paddingLeft + left).toFloat(), child.bottom.toFloat(),
                            (parent.width - parent.paddingRight - right).toFloat(), child.bottom + 1f, paint)
                }
            }
        })
    }

    @JvmStatic
    fun resolveColor(view: View, @ColorRes res: Int): Int = ContextCompat.getColor(view.context, res)
}

fun RecyclerView.addDivider(left: Int, right: Int, color: Int) = DividerDecorator.addDivider(this, left, right, color)

fun View.resolveColor(@ColorRes res: Int): Int = DividerDecorator.resolveColor(this, res)

fun Activity.show(@StringRes res: Int) = ToastUtils.showToast(this, res)

fun toggleVisibility(view: View, visible: Boolean?) = DividerDecorator.setVisible(view, visible)
