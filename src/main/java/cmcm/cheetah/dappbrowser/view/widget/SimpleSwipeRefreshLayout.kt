/*
 * Extends SwipeRefreshLayout so that sideways drags and a chosen list decide when pull-to-refresh
 * starts. onInterceptTouchEvent records the down X and stops intercepting once the finger moves
 * far enough sideways, leaving that gesture to children. canChildScrollUp, which the superclass
 * checks before starting a refresh, inspects the view from setViewGroup when it is an AbsListView
 * or RecyclerView and otherwise defers to the superclass.
 */
package cmcm.cheetah.dappbrowser.view.widget

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.AbsListView

/**
 * A simple extension to SwipeRefreshLayout that's simply to handle the scenarios when we want other
 * views to intercept the swipe event.
 * **/
public class SimpleSwipeRefreshLayout : SwipeRefreshLayout {
    private var targetView: View? = null
    private var downX: Float = 0F
    /**
     * Stays 0 when the view is built with the one-argument constructor, so the sideways threshold
     * is then 60 pixels.
     */
    private var touchSlop: Int = 0

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    /**
     * This sets the list that canChildScrollUp() inspects. While it is unset, it defers to the superclass.
     */
    fun setViewGroup(view: View) {
        targetView = view;
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                // Sideways movement beyond slop plus 60 returns false, so the horizontal drag is
                // not taken as a refresh. For example, with a slop of 16 that means more than
                // 76px.
                if (Math.abs(ev.x - downX) > touchSlop + 60) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun canChildScrollUp(): Boolean {
        val targetView = targetView
        return if (targetView == null)
            super.canChildScrollUp()
        else if (targetView is AbsListView) {
            val listView = targetView
            val childCount = listView.childCount
            val firstVisiblePosition = listView.firstVisiblePosition
            val firstView = listView.getChildAt(0)
            if (childCount > 0) {
                // The list can scroll up if its first visible item is past position 0 or that
                // item's top sits above the top padding.
                firstVisiblePosition > 0 || firstView.top < listView.paddingTop
            } else {
                false
            }
        } else if (targetView is RecyclerView) {
            val recyclerView = targetView
            val firstView = recyclerView.getChildAt(0)
            val firstVisiblePosition = recyclerView.getChildLayoutPosition(firstView)
            if (recyclerView.childCount > 0) {
                firstVisiblePosition > 0 || firstView.top < recyclerView.paddingTop
            } else {
                false
            }
        } else {
            super.canChildScrollUp()
        }
    }

}
