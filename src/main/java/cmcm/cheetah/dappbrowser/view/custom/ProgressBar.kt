/*
 * Draws a horizontal loading bar: setProgress stores a percentage and invalidates the view, and
 * onDraw paints a background strip and then a foreground strip whose width is that percentage of
 * the view width. Once progress reaches 100, the view fades out over one second.
 */
package cmcm.cheetah.dappbrowser.view.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import cmcm.cheetah.dappbrowser.extensions.getColor
import com.blockchain.dapp.browser.R

class ProgressBar : View {
    private var backgroundRect: RectF? = null
    private var progressRect: RectF? = null

    private val backgroundColor by lazy { getColor(R.color.baseBlue) }
    private val foregroundColor by lazy { getColor(R.color.baseBlue) }
    private val paint by lazy { Paint() }

    private var progress = 0

    constructor(context: Context) : super(context) {
        initRects()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initRects()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initRects()
    }

    /**
     * Both rectangles take their height from the progress_height dimension; the foreground one
     * starts with zero width, and only its right edge changes later.
     */
    private fun initRects() {
        val height = resources.getDimensionPixelSize(R.dimen.progress_height)
        backgroundRect = RectF(Rect(0, 0, this.right, height))
        progressRect = RectF(Rect(0, 0, 0, height))
    }

    override fun onDraw(canvas: Canvas?) {
        paint.color = backgroundColor
        canvas?.drawRect(backgroundRect, paint)

        // Progress is read as a percentage, so 40 on a 500px-wide view gives a 200px bar.
        val currentProgress = this.width * (progress.toDouble() / 100)
        paint.color = foregroundColor
        progressRect?.right = currentProgress.toFloat()
        canvas?.drawRect(progressRect, paint)
        if (progress == 100) {
            this.animate().alpha(0.0f).setDuration(1000).start()
        }
        super.onDraw(canvas)
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        this.invalidate()
    }

}
