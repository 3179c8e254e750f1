/*
 * An ImageView that works as a checkable toggle. Clicks flip the checked state while the view is
 * checkable. The checked state is merged into the drawable state as state_checked so selector
 * drawables switch images, and a registered listener hears each change. Initial checked and
 * checkable values come from the ImageChecker styleable attributes in init, and the checked flag
 * survives save and restore through SavedState.
 */
package ctrip.android.pay.foundation.view.component

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.SoundEffectConstants
import android.widget.Checkable
import android.widget.ImageView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.foundation.R

class ImageChecker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr), Checkable {
    /**
     * Interface definition for a callback to be invoked when the checked state
     * of an image checker changed.
     */
    interface OnCheckedChangeListener {
        /**
         * Called when the checked state of an image checker has changed.
         *
         * @param checker   The image checker whose state has changed.
         * @param isChecked The new checked state of checker.
         */
        fun onCheckedChanged(checker: ImageChecker, isChecked: Boolean)
    }

    /**
     * True while the listener is running; a setChecked call made from inside the listener still
     * updates state and drawables but skips a second callback.
     */
    private var mBroadcasting = false
    /**
     * When false, clicks stop toggling, but setChecked and toggle still change the state when
     * called directly.
     */
    private var checkable = true
    private var isChecked = false
    private var onCheckedChangeListener: OnCheckedChangeListener? = null
    // Checkable interface
    override fun isChecked(): Boolean {
        return isChecked
    }

    /**
     * Whether this view is checkable or not
     * @return
     */
    fun isCheckable(): Boolean {
        return checkable
    }

    /**
     * Set whether this view is checkable or not
     * @param checkable
     */
    fun setCheckable(checkable: Boolean) {
        this.checkable = checkable
    }

    override fun setChecked(checked: Boolean) {
        // When the PatchProxy call reports itself supported, the body is skipped; the same guard
        // opens most methods here.
        if (PatchProxy.proxy(arrayOf(checked), this, changeQuickRedirect, false, 19128, arrayOf(Boolean::class.javaPrimitiveType!!)).isSupported) {
            return
        }
        // Setting the current value again does nothing: no redraw and no callback.
        if (isChecked != checked) {
            isChecked = checked
            // refreshDrawableState leads to onCreateDrawableState, which adds state_checked while
            // checked.
            refreshDrawableState()
            if (mBroadcasting) {
                return
            }
            mBroadcasting = true
            if (null != onCheckedChangeListener) {
                onCheckedChangeListener!!.onCheckedChanged(this, isChecked)
            }
            mBroadcasting = false
        }
    }

    override fun toggle() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19129, arrayOf<Class<*>>()).isSupported) {
            return
        }
        setChecked(!isChecked)
    }

    override fun performClick(): Boolean {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19130, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Toggling happens before super.performClick, so an OnClickListener already sees the new
        // checked state.
        if (checkable) {
            toggle()
        }
        val handled = super.performClick()
        if (!handled) {
            // View only makes a sound effect if the onClickListener was
            // called, so we'll need to make one here instead.
            playSoundEffect(SoundEffectConstants.CLICK)
        }
        return handled
    }

    /**
     * Register a callback to be invoked when the checked state of this view
     * changes.
     *
     * @param onCheckedChangeListener the callback to call on checked state change
     */
    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener?) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val result = PatchProxy.proxy(arrayOf(extraSpace), this, changeQuickRedirect, false, 19131, arrayOf(Integer.TYPE))
        if (result.isSupported) {
            return result.result as IntArray
        }
        // Extra slots are reserved for the CHECKED_STATE_SET entries so mergeDrawableStates has
        // room to append them.
        val drawableState = super.onCreateDrawableState(
                extraSpace + CHECKED_STATE_SET.size)
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    /**
     * Stores the checked flag after the superclass state in the Parcel; the private Parcel
     * constructor reads it back in the same order.
     */
    class SavedState : BaseSavedState {
        var checked = false

        constructor(superState: Parcelable) : super(superState) {}
        private constructor(`in`: Parcel) : super(`in`) {
            // Reads the value that writeToParcel writes with writeValue, after the superclass
            // fields.
            checked = `in`.readValue(null) as Boolean
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (PatchProxy.proxy(arrayOf<Any>(out, flags), this, changeQuickRedirect, false, 19134, arrayOf<Class<*>>(Parcel::class.java, Integer.TYPE)).isSupported) {
                return
            }
            super.writeToParcel(out, flags)
            out.writeValue(checked)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                var changeQuickRedirect: ChangeQuickRedirect? = null
                override fun createFromParcel(`in`: Parcel): SavedState {
                    val result = PatchProxy.proxy(arrayOf<Any>(`in`), this, changeQuickRedirect, false, 19135, arrayOf<Class<*>>(Parcel::class.java))
                    if (result.isSupported) {
                        return result.result as SavedState
                    }
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19132, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Parcelable?
        }
        val superState = super.onSaveInstanceState()
        // If the superclass returns no state, nothing is saved, and the checked flag is not
        // carried across a restore.
        if (superState != null) {
            val ss = SavedState(superState)
            ss.checked = isChecked
            return ss
        }
        return null
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (PatchProxy.proxy(arrayOf(state), this, changeQuickRedirect, false, 19133, arrayOf(Parcelable::class.java)).isSupported) {
            return
        }
        // Expects the state produced by onSaveInstanceState above; any other Parcelable type makes
        // this cast throw ClassCastException.
        val ss = state as SavedState
        super.onRestoreInstanceState(ss.superState)
        // Goes through setChecked, so drawables refresh and the listener is told if the restored
        // value differs from the current one.
        setChecked(ss.checked)
        requestLayout()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * A single-entry state list that is merged into the drawable state while checked.
         */
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }

    /**
     * Reads the initial checked and checkable state from the attributes
     */
    init {
        // Defaults are unchecked and checkable when the attributes are absent.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ImageChecker)
        isChecked = ta.getBoolean(
                R.styleable.ImageChecker_pay_ic_checked, false)
        checkable = ta.getBoolean(R.styleable.ImageChecker_pay_ic_checkable, true)
        ta.recycle()
        setChecked(isChecked)
        // Makes touches reach performClick, and so toggle, even when no OnClickListener is set.
        isClickable = true
    }
}
