/*
 * An SVG image view that switches between a normal color and resource pair and a loading pair, and
 * rotates itself while loading. setResource stores both pairs and redraws. startLoading and
 * stopLoading flip mLoading, redraw with the matching pair, start or clear the rotation, and then
 * notify the listener. showProgress and dismissProgress do the same, but only while the view is
 * attached. Until setResource is called, both pairs are 0.
 */
package ctrip.android.pay.foundation.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.util.Views
import ctrip.foundation.ProguardKeep

/**
 * a normal loading imageview
 */
@ProguardKeep
class PayInfoLoadingView : SVGImageView, LoadingProgressListener {
    private var mOnLoadingChangeListener: OnLoadingChangeListener? = null
    @ColorInt private var mNormalColor = 0
    @ColorInt private var mLoadingColor = 0
    private var mNormalResId = 0
    private var mLoadingResId = 0
    private var mLoading = false

    interface OnLoadingChangeListener {
        fun onLoadingChanged(loadingView: PayInfoLoadingView, isLoading: Boolean)
    }

    fun setOnLoadingChangeListener(onLoadingChangeListener: OnLoadingChangeListener?) {
        mOnLoadingChangeListener = onLoadingChangeListener
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    /**
     * setup a resource
     * @param normalColor the normal colorInt
     * @param normalResId the normal res id
     * @param loadingColor the loading colorInt
     * @param loadingResId the loading res id
     */
    fun setResource(@ColorInt normalColor: Int, normalResId: Int, @ColorInt loadingColor: Int, loadingResId: Int) {
        mNormalColor = normalColor
        mNormalResId = normalResId
        mLoadingColor = loadingColor
        mLoadingResId = loadingResId
        updateDrawableState()
    }

    /**
     * Chooses the pair from mLoading, so setResource called during loading at once shows the new
     * loading pair, not the normal one.
     */
    private fun updateDrawableState() {
        val color: Int
        val resId: Int
        if (mLoading) {
            color = mLoadingColor
            resId = mLoadingResId
        } else {
            color = mNormalColor
            resId = mNormalResId
        }
        setSvgPaintColor(color)
        setSvgSrc(resId, context)
    }

    fun startLoading() {
        mLoading = true
        updateDrawableState()
        Views.rotateView(this)
        if (mOnLoadingChangeListener != null) {
            // Runs after the redraw, so the listener sees the new drawable. It fires on every
            // call, even when the view was already loading.
            mOnLoadingChangeListener!!.onLoadingChanged(this, mLoading)
        }
    }

    fun stopLoading() {
        clearAnimation()
        mLoading = false
        updateDrawableState()
        if (mOnLoadingChangeListener != null) {
            mOnLoadingChangeListener!!.onLoadingChanged(this, mLoading)
        }
    }

    override fun showProgress() {
        // When the view is detached the call is dropped, so mLoading and the drawable stay as they
        // were.
        if (isAttachedToWindow) {
            startLoading()
        }
    }

    override fun dismissProgress() {
        if (isAttachedToWindow) {
            stopLoading()
        }
    }
}
