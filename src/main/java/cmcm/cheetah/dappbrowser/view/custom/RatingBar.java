/*
 * Draws a horizontal bar: a full-size rounded rectangle in the background color, with a rounded
 * progress rectangle over it whose width is a percentage of the view's width. Colors, starting
 * percentage and corner radius come from attributes only through the two-argument constructor; the
 * one-argument constructor leaves them at zero. Both rectangles are rebuilt whenever the size or
 * the percentage changes, and onDraw only reads them.
 */
package cmcm.cheetah.dappbrowser.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.widgets.res.attrs.ViewIds;
import com.blockchain.dapp.browser.R;

public class RatingBar extends View {
    private int progressColor;
    private int backgroundColor;
    private int percentage;

    private int cornerRadius;

    private Paint paint;
    private RectF progressRect;
    private RectF backgroundRect;

    private int width;
    private int height;

    public RatingBar(Context context) {
        super(context);
        initPaint();
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaint();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
            attrs,
            ViewIds.Styleable.RatingBar,
            0, 0
        );

        // Values are read by position in ViewIds.Styleable.RatingBar, so this order must match the
        // order of that array.
        backgroundColor = a.getColor(0, 0);
        progressColor = a.getColor(1, 0);
        percentage = a.getInteger(2, 0);
        cornerRadius = a.getDimensionPixelSize(3, 0);
        a.recycle();
    }

    private void initPaint() {
        paint = new Paint();
    }

    public void setPercentage(int percentage) {
        // Clamps to the range 5 to 100: 150 becomes 100 and 0 becomes 5.
        this.percentage = Math.min(percentage, 100);
        this.percentage = Math.max(this.percentage, 5);

        updateRects();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ratingWidth = getResources().getDimensionPixelSize(R.dimen.rating_bar_width);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Narrows the width to rating_bar_width when that value is positive and below the offered
        // size, and keeps the spec's mode. With 400 px offered and a 200 px dimension, the result
        // is 200.
        widthMeasureSpec = (ratingWidth > 0 && ratingWidth < maxWidth)
            ? MeasureSpec.makeMeasureSpec(ratingWidth, MeasureSpec.getMode(widthMeasureSpec))
            : widthMeasureSpec;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        updateRects();
    }

    private void updateRects() {
        backgroundRect = new RectF(0, 0, width, height);
        // At width 300 and percentage 40, the progress rectangle is 300 / 100 * 40 = 120 pixels
        // wide.
        int progress = (int) (width / 100.0f * percentage);
        progressRect = new RectF(0, 0, progress, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(backgroundColor);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);

        paint.setColor(progressColor);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
    }
}
