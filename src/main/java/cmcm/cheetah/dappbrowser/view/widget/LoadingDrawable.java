/*
 * Draws a rotating 270-degree arc as a loading indicator, with the stroke width given in dp. start
 * schedules run on the drawable's callback. Each run advances the angle, redraws and schedules
 * itself again, and stop breaks that chain. The paint carries the width, color, alpha and color
 * filter that draw uses.
 */
package cmcm.cheetah.dappbrowser.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A spinning three-quarter ring for a loading spinner; strokeDp is the ring's width.
 */
public class LoadingDrawable extends Drawable implements Animatable, Runnable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Start of the arc in degrees, kept within 0 to 359.
     */
    private float angle;
    private boolean running;

    public LoadingDrawable(Context context, int strokeDp) {
        paint.setStyle(Paint.Style.STROKE);
        // dp become pixels through the display density; for example, 3 dp at density 2 gives a 6
        // px stroke.
        paint.setStrokeWidth(strokeDp * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFF1E88E5);
    }

    @Override
    public void draw(Canvas canvas) {
        // A stroke is centred on its path, so the oval is pulled in by half the width to keep the
        // whole ring inside the bounds.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getBounds());
        bounds.inset(inset, inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
    }

    @Override
    public void run() {
        // 12 degrees every 16 ms means a full turn takes 30 steps, about 480 ms.
        angle = (angle + 12) % 360;
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + 16);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            // The running flag keeps a second start from adding another chain, which would double
            // the speed.
            scheduleSelf(this, SystemClock.uptimeMillis() + 16);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
