/*
 * Filters touches so that a gesture whose down lands in the outer seventh on either side is
 * consumed whole, while the state of that gesture is kept until it ends.
 */
package cmcm.cheetah.feedback.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Button that ignores touches starting in the outer seventh of its width on either side.
 */
public class ParticularClickRegionButton extends AppCompatButton {
    /**
     * Set by an ignored down and cleared at up or cancel; while it is set, every event in between
     * is swallowed.
     */
    private boolean ignoreTouch = false;

    public ParticularClickRegionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ParticularClickRegionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParticularClickRegionButton(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // Example: with a width of 700, downs with x below 100 or above 600 are ignored.
                if (x < getWidth() / 7. || x > 6 * getWidth() / 7.) {
                    ignoreTouch = true;
                } else {
                    return super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (ignoreTouch) {
                    ignoreTouch = false;
                } else {
                    return super.onTouchEvent(event);
                }
                break;
            default:
                if (!ignoreTouch) {
                    return super.onTouchEvent(event);
                }
                break;
        }
        // Consuming ignored events keeps this view as the gesture's target, so the rest of the
        // gesture comes back here instead of going elsewhere.
        return true;
    }
}
