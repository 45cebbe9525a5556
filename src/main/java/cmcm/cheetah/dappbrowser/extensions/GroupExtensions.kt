/*
 * Receiver-style shortcuts that forward to DividerDecorator and ToastUtils, so they behave exactly
 * as those do.
 */
package cmcm.cheetah.dappbrowser.extensions

import android.app.Activity
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Every call adds one more decoration, so repeated calls stack dividers.
 */
fun RecyclerView.addDivider(left: Int, right: Int, color: Int) = DividerDecorator.addDivider(this, left, right, color)

fun View.resolveColor(@ColorRes res: Int): Int = ContextCompat.getColor(context, res)

/**
 * Always a short toast.
 */
fun Activity.show(@StringRes res: Int) = ToastUtils.showToast(this, res)

/** VISIBLE for true, GONE for false or null. */
fun toggleVisibility(view: View, visible: Boolean?) = DividerDecorator.setVisible(view, visible)
