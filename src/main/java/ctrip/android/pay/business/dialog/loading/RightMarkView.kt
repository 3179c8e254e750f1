/*
 * Draws a check mark that strokes itself in over 750 ms. onMeasure makes the view square and
 * rebuilds the mark path, whose length PathMeasure keeps. The animator's update listener stores
 * progress from 0 to 1 and invalidates, and onDraw copies that fraction of the path onto the
 * canvas. Stroke width and color are set only in startAnimation, and a running animation is
 * cancelled on detach.
 */
package ctrip.android.pay.business.dialog.loading

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

class RightMarkView : View {
    private var measuredSize = 0
    private var progress = 0f
    private var pathLength = 0f
    private var paint: Paint = Paint()
    private val pathMeasure: PathMeasure = PathMeasure()
    private val path: Path = Path()
    val ANIMATOR_TIME: Long = 750
    private var strokeWidth = 8f
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        initPaint()
        initAnimator()
    }




        fun startAnimation() {
            paint.setStrokeWidth(strokeWidth)
            paint.setColor(Color.WHITE)
            animator.start()
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // Uses the smaller spec size for both sides so the mark keeps its proportions.
            measuredSize = Math.min(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)
            )
            setMeasuredDimension(measuredSize, measuredSize)
            updatePath()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // The same Path object is reused on every frame, so it is reset before the segment is
            // copied into it.
            path.reset()
            path.lineTo(0f, 0f)
            // Example: at size 100 the strokes are about 20.6 and 41.2 pixels, about 61.9 in all;
            // progress 0.5 gives a stop of 30.9, which is the whole first stroke plus about 10
            // pixels of the second.
            val stop = pathLength * progress
            pathMeasure.getSegment(0f, stop, path, true)
            canvas.drawPath(path, paint)
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            if (animator.isRunning) {
                animator.cancel()
            }
        }

        private fun initPaint() {
            // Replaces the Paint created at the field declaration with an anti-aliased one; round
            // joins smooth the corner of the check.
            paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.setStyle(Paint.Style.STROKE)
            paint.setStrokeJoin(Paint.Join.ROUND)
        }

        private fun initAnimator() {
            animator.addUpdateListener { animation ->
                progress = animation.animatedValue as Float
                invalidate()
            }
            animator.duration = ANIMATOR_TIME
            animator.interpolator = AccelerateDecelerateInterpolator()
        }



        private fun updatePath() {
            val markPath = Path()
            // The points sit at fractions (0.3, 0.5), (0.43, 0.66) and (0.75, 0.4) of the side;
            // for size 100 that is (30,50), (43,66) and (75,40).
            markPath.moveTo((measuredSize * 0.3).toFloat(), (measuredSize * 0.5).toFloat())
            markPath.lineTo((measuredSize * 0.43).toFloat(), (measuredSize * 0.66).toFloat())
            markPath.lineTo((measuredSize * 0.75).toFloat(), (measuredSize * 0.4).toFloat())
            // The path is left open, so the measured length covers only the two strokes and not a
            // closing line back to the start.
            pathMeasure.setPath(markPath, false)
            pathLength = pathMeasure.length
        }
    }
