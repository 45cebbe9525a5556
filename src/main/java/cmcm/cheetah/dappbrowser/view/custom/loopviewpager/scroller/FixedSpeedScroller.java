package cmcm.cheetah.dappbrowser.view.custom.loopviewpager.scroller;

import android.content.Context;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {
    private int scrollDuration;

    public void setScrollDuration(int aScrollDuration) {
        this.scrollDuration = aScrollDuration;
    }


    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int aDuration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
