/*
 * Tints navigation icons, either at once or through a short color animation. tintDrawable applies
 * the color only when enabled is true, either as a SRC_IN color filter set on the drawable itself
 * or as a tint on a wrapped, mutated copy. animateIconTint runs a 150 ms ARGB animation between
 * two colors. On each frame it tints the same drawable with the current color and sets the result
 * on the ImageView.
 */
package cmcm.cheetah.dappbrowser.navigation;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import android.support.v4.graphics.drawable.DrawableCompat;

import com.aurelhubert.ahbottomnavigation.AHHelper;

public class NavigationIconAnimator extends AHHelper {

    public static Drawable tintDrawable(Drawable drawable, int color, boolean useColorFilter, boolean enabled) {
        if (enabled) {
            if (useColorFilter) {
                drawable.clearColorFilter();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                drawable.invalidateSelf();
            } else {
                // The wrapped drawable can be a different object from the argument, so callers
                // must use the return value. Mutating keeps the tint from changing other drawables
                // that share this one's state.
                drawable = DrawableCompat.wrap(drawable).mutate();
                DrawableCompat.setTint(drawable, color);
            }
        }
        return drawable;
    }

    public static void animateIconTint(Context context, final Drawable drawable, final ImageView imageView, int colorFrom, int colorTo, final boolean useColorFilter, final boolean enabled) {
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The result of tintDrawable is set on every frame because the tint path can
                // return a new wrapper. requestLayout then refreshes the view with it.
                imageView.setImageDrawable(tintDrawable(drawable, (Integer) animator.getAnimatedValue(), useColorFilter, enabled));
                imageView.requestLayout();
            }
        });
        valueAnimator.start();
    }


}
