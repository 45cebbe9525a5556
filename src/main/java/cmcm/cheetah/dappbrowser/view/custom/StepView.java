/*
 * Draws a fixed two-step indicator: two circles of radius 11 dp, one on each side of the
 * horizontal center, labelled 1 and 2 in white text. The left circle uses a fixed color and the
 * right one uses unselectedColor; nothing changes between draws. All sizes are computed from the
 * application context, not from the context passed to the constructors.
 */
package cmcm.cheetah.dappbrowser.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cmcm.cheetah.dappbrowser.util.ScreenUtils;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

public class StepView extends View {
    private final Context context;
    private Paint circlePaint;
    private Paint textPaint;

    private int unselectedColor;

    /**
     * Each circle's center sits circleRadius + circleOffset = 25 dp from the middle, so the two
     * circles' edges are 2 × 14 = 28 dp apart.
     */
    public final float circleRadius;
    public final float circleOffset;

    public StepView(final Context context) {
        super(context, null);
        this.context = BaseApplication.getInstance().getApplicationContext();
        circleRadius = ScreenUtils.dpToPx(this.context, 11);
        circleOffset = ScreenUtils.dpToPx(this.context, 14);
        initPaints();
    }

    public StepView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = BaseApplication.getInstance().getApplicationContext();
        circleRadius = ScreenUtils.dpToPx(this.context, 11);
        circleOffset = ScreenUtils.dpToPx(this.context, 14);
        initPaints();
    }

    public StepView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = BaseApplication.getInstance().getApplicationContext();
        circleRadius = ScreenUtils.dpToPx(this.context, 11);
        circleOffset = ScreenUtils.dpToPx(this.context, 14);
        initPaints();
    }

    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setStrokeWidth(ScreenUtils.dpToPx(this.context, 3));
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ScreenUtils.dpToPx(this.context, 15));
        textPaint.setAntiAlias(true);

        unselectedColor = 0xFFDFDFDF;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        circlePaint.setColor(0xFF2493FF);
        // The vertical center is half the height by integer division: a height of 61 gives 30.
        canvas.drawCircle(getWidth() / 2 - circleRadius - circleOffset, (getBottom() - getTop()) / 2, circleRadius, circlePaint);
        circlePaint.setColor(unselectedColor);
        canvas.drawCircle(getWidth() / 2 + circleRadius + circleOffset, (getBottom() - getTop()) / 2, circleRadius, circlePaint);
        // The -12 and +15 label offsets are raw pixels, unlike the dp-based circle sizes.
        canvas.drawText("1", getWidth() / 2 - circleRadius - circleOffset - 12, (getBottom() - getTop()) / 2 + 15, textPaint);
        canvas.drawText("2", getWidth() / 2 + circleRadius + circleOffset - 12, (getBottom() - getTop()) / 2 + 15, textPaint);
        canvas.restore();
    }
}
