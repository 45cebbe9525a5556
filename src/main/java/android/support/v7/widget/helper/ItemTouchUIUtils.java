/*
 * Draws a dragged or swiped RecyclerView item only through the view's own properties; the canvas
 * is never drawn on. BaseImpl sets the translation on each frame and zeroes it in clearView.
 * Api21Impl raises the elevation once, on the first active frame, and keeps the old value in a
 * view tag. Its clearView restores that value before handing the translation reset to BaseImpl.
 * The tag is the only state shared between onDraw and clearView, so clearView must run when the
 * interaction ends; otherwise the tag stays set and the next drag gets no lift.
 */
package android.support.v7.widget.helper;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.recyclerview.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Two ways to draw a dragged or swiped item: BaseImpl moves it by translation alone, Api21Impl (views
 * have elevation from API 21) also lifts it above its siblings.
 */
class ItemTouchUIUtils {
    /**
     * Translation only; neither draw callback touches the canvas.
     */
    static class BaseImpl implements ItemTouchUIUtil {
        BaseImpl() {
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Only translation moves, so the child's layout position stays as laid out; clearView
            // zeroes the same two properties.
            view.setTranslationX(dX);
            view.setTranslationY(dY);
        }

        /**
         * Nothing is drawn over the list; the moved view itself shows the drag.
         */
        @Override
        public void onDrawOver(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }

        @Override
        public void clearView(View view) {
            view.setTranslationX(0.0f);
            view.setTranslationY(0.0f);
        }

        /**
         * Nothing happens on selection; Api21Impl applies its lift later, in onDraw.
         */
        @Override
        public void onSelected(View view) {
        }
    }

    /**
     * Lifts the touched view above its siblings while it is active and keeps the old elevation in
     * a view tag so clearView can put it back.
     */
    static class Api21Impl extends BaseImpl {
        Api21Impl() {
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Lift the active view above its siblings and keep its previous elevation in a tag
            if (isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                // Boxed as a Float because clearView restores the saved value only when the tag is
                // a Float.
                Float previousElevation = ViewCompat.getElevation(view);
                // One above the highest sibling elevation, e.g. siblings at 2 and 4 give 5. The
                // tag set next keeps later frames from raising it again.
                ViewCompat.setElevation(view, 1.0f + findMaxElevation(recyclerView, view));
                view.setTag(R.id.item_touch_helper_previous_elevation, previousElevation);
            }
            // Translation is applied on every frame, whether or not the lift happened.
            super.onDraw(canvas, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * Highest elevation among the children other than view, or 0 when there are none.
         */
        private float findMaxElevation(RecyclerView recyclerView, View view) {
            // Starting at 0 means that when every sibling sits at 0 or below, the dragged view is
            // lifted to 1.
            float maxElevation = 0.0f;
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = recyclerView.getChildAt(i);
                // The dragged view is skipped, so the result depends only on its siblings.
                if (childAt != view) {
                    float elevation = ViewCompat.getElevation(childAt);
                    if (elevation > maxElevation) {
                        maxElevation = elevation;
                    }
                }
            }
            return maxElevation;
        }

        @Override
        public void clearView(View view) {
            // Restore the elevation saved while drawing
            Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            // A tag of any other type leaves the elevation unchanged.
            if (tag != null && (tag instanceof Float)) {
                ViewCompat.setElevation(view, ((Float) tag).floatValue());
            }
            // Cleared even when no Float was stored, so the next drag records a fresh previous
            // elevation.
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
            // The elevation is restored first, then BaseImpl zeroes the translation.
            super.clearView(view);
        }
    }
}
