/*
 * Reports the RecyclerView's height to a listener after each layout pass; passes where the height
 * is 0 are not reported.
 */
package cmcm.cheetah.dappbrowser.view.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ControlRecyclerView extends RecyclerView {
    private SizeChangedListener sizeChangedListener;

    public ControlRecyclerView(Context context) {
        super(context);
    }

    public ControlRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSizedChangedListener(SizeChangedListener listener){
        this.sizeChangedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Fires on every layout pass, including ones where the height did not change, so the
        // listener can get the same value many times.
        if(sizeChangedListener!=null && getHeight()!=0) {
            sizeChangedListener.onSizeChanged(getHeight());
        }
    }

    public interface SizeChangedListener{
        void onSizeChanged(int height);
    }
}
