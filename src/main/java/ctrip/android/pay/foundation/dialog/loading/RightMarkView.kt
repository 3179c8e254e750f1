/*
 * Draws a check mark that traces itself stroke by stroke. onMeasure forces the view to a square of
 * the smaller measured side, builds the mark's path from fractions of that size and stores the
 * path's length. init sets up a stroke paint and a 0-to-1 ValueAnimator. startAnimator applies
 * colour and width and starts the animator; each update stores the current fraction and
 * invalidates, and onDraw copies that fraction of the path into mDstPath and strokes it. The
 * animator is cancelled when the view leaves its window.
 */
package ctrip.android.pay.foundation.dialog.loading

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

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import kotlin.math.min

class RightMarkView(context: Context, attr: AttributeSet) : View(context, attr) {
    /**
     * Replaced in initPaint by an anti-aliased stroke paint; its width and colour are set only in
     * startAnimator.
     */
    private var mPaint: Paint = Paint()
    private var mPathMeasure: PathMeasure = PathMeasure()
    /**
     * Fraction of the path to draw. It stays 0 until the animator runs, so the view is blank
     * before startAnimator and stays fully drawn after the animation ends.
     */
    private var mAnimatorValue    //0-1
            = 0f
    private var mStrokeWidth = 8f
    private var mPathLength = 0f
    /**
     * Side of the square set in onMeasure; at 0, before the first measure, the path has zero
     * length.
     */
    private var mRealSize: Int = 0
    private var mDstPath: Path = Path()
    private var mRightMarkValueAnimator: ValueAnimator? = null
    /**
     * Animation duration in milliseconds.
     */
    val ANIMATOR_TIME = 750.toLong()
    private fun initPaint() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17832,
                arrayOf<Class<Any>>()
            ).isSupported
        ) {
            return
        }
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeJoin = Paint.Join.ROUND
    }

    private fun initRightMarkPath() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17834,
                arrayOf<Class<Any>>()
            ).isSupported
        ) {
            return
        }
        val path = Path()
        // Points are fractions of the side. With mRealSize 100 the mark runs from (30,50) to
        // (43,66) to (75,40), strokes of about 20.6 and 41.2 px, roughly 62 px in all.
        path.moveTo((mRealSize * 0.3).toFloat(), (mRealSize * 0.5).toFloat())
        path.lineTo((mRealSize * 0.43).toFloat(), (mRealSize * 0.66).toFloat())
        path.lineTo((mRealSize * 0.75).toFloat(), (mRealSize * 0.4).toFloat())
        // forceClosed false keeps the path open, so the measured length has no closing segment
        // back to the start.
        mPathMeasure.setPath(path, false)

        //获取Path的长度
        mPathLength = mPathMeasure.length
    }

    private fun initMarkAnimator() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17833,
                arrayOf<Class<Any>>()
            ).isSupported
        ) {
            return
        }
        // Created once from init; startAnimator dereferences it with !!, which relies on this.
        mRightMarkValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        // Each frame stores the animated fraction and requests a redraw; onDraw turns that
        // fraction into a drawn length.
        mRightMarkValueAnimator!!.addUpdateListener { animation ->
            if (PatchProxy.proxy(arrayOf<Any>(this@RightMarkView, animation), null, changeQuickRedirect, true, 17835,
                    arrayOf<Class<*>>(RightMarkView::class.java, ValueAnimator::class.java)
                ).isSupported
            ) {
                return@addUpdateListener
            }
            val value = animation.animatedValue
            mAnimatorValue = value as Float
            invalidate()
        }
        mRightMarkValueAnimator!!.setDuration(ANIMATOR_TIME)
        mRightMarkValueAnimator!!.setInterpolator(AccelerateDecelerateInterpolator())
    }

    public override fun onDraw(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf(canvas), this, changeQuickRedirect, false, 17830,
                arrayOf(Canvas::class.java)
            ).isSupported
        ) {
            return
        }
        super.onDraw(canvas)
        // mDstPath is reused, so reset clears the previous frame's segment. The lineTo(0,0) is a
        // known workaround for getSegment output not rendering on older hardware-accelerated
        // versions.
        mDstPath.reset()
        mDstPath.lineTo(0f, 0f)
        // For example, a value of 0.5 on a 62 px path draws the first 31 px: the whole short
        // stroke and about 10 px of the long one.
        val len = mPathLength * mAnimatorValue
        // startWithMoveTo true begins the segment with a moveTo, so no line joins it to (0,0).
        mPathMeasure.getSegment(0f, len, mDstPath, true)
        canvas.drawPath(mDstPath, mPaint)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(arrayOf(widthMeasureSpec, heightMeasureSpec), this, changeQuickRedirect, false, 17829,
                arrayOf(Integer.TYPE, Integer.TYPE)
            ).isSupported
        ) {
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Uses the spec sizes whatever their mode, so 200x120 gives a 120x120 view; rebuilding the
        // path right after keeps it matched to the latest size.
        mRealSize = min(width, height)
        setMeasuredDimension(mRealSize, mRealSize)

        //设置了宽高后再初始化对勾Paint Path
        initRightMarkPath()
    }

    fun startAnimator() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17828,
                arrayOf<Class<Any>>()
            ).isSupported
        ) {
            return
        }
        // Width and colour are applied only here, before the first frame that has any length to
        // draw.
        mPaint.strokeWidth = mStrokeWidth
        mPaint.color = Color.WHITE
        mRightMarkValueAnimator!!.start()
    }

    public override fun onDetachedFromWindow() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17831,
                arrayOf<Class<Any>>()
            ).isSupported
        ) {
            return
        }
        super.onDetachedFromWindow()
        // Cancelling stops further updates and invalidate calls after detachment; mAnimatorValue
        // keeps its last value.
        if (mRightMarkValueAnimator != null) {
            if (mRightMarkValueAnimator!!.isRunning) {
                mRightMarkValueAnimator!!.cancel()
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Runs after the property initialisers above, so the Paint from initPaint replaces the default
     * one and ANIMATOR_TIME is already set when initMarkAnimator reads it.
     */
    init {
        initPaint()
        initMarkAnimator()
    }
}
