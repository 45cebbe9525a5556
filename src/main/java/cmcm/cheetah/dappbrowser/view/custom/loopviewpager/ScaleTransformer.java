package cmcm.cheetah.dappbrowser.view.custom.loopviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleTransformer implements ViewPager.PageTransformer {

    /**
     * @param page     Apply the transformation to this page
     * @param position Position of page relative to the current page. Value is
     *                 normally between -1 and 1.
     */
    @Override
    public void transformPage(View page, float position) {
        // Pages beyond ±2 keep whatever scale they last had.
        if (position < -2 || position > 2) {
        } else if (position >= -1 && position <= 0) {
            applyScale(page, Math.abs(position));
        } else if (position >= 0 && position <= 1) {
            applyScale(page, Math.abs(position));
        } else {
            applyScale(page, 1);
        }
    }

    /**
     * Scale X is 1 - 0.1*|offset|: 1.0 for the centre page, 0.9 at ±1. Pages between 1 and 2 stay
     * at 0.9.
     */
    private void applyScale(View page, float position) {
        page.setScaleX(1 - 0.100000024f * position);
    }

}
