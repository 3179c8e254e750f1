/*
 * A switch control built on CompoundButton that draws its switch image as the left compound
 * drawable and changes state on a tap or a sideways swipe. The constructor attaches a
 * GestureDetector through a touch listener, and the inner listener's onScroll sets the checked
 * state from the horizontal distance. After a swipe it sends a synthetic cancel so the inherited
 * click handling does not toggle the switch a second time. Spoken accessibility text comes from
 * two strings supplied through setSwitchBarContentDescription. Most methods first call
 * PatchProxy.proxy, and when that reports isSupported, its result replaces the method body.
 */
package ctrip.android.basebusiness.ui.switchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.DeviceUtil;

public class CtripSimpleSwitch extends CompoundButton {

    public static ChangeQuickRedirect changeQuickRedirect;
    private GestureDetector gestureDetector;
    private View.OnTouchListener gestureListener;

    /**
     * Both strings start empty, so the accessibility text keeps whatever super produced until
     * setSwitchBarContentDescription is called; they must not be null, because
     * onInitializeAccessibilityNodeInfo calls isEmpty on them.
     */
    private String setSelectContentDescription = "";
    private String setUnSelectContentDescription = "";

    private static final int SWIPE_MAX_OFF_PATH = 240;
    private static final int SWIPE_MIN_DISTANCE = 8;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    public enum SwitchColor {
        Green, Blue;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public CtripSimpleSwitch(Context context) {
        this(context, null);
    }

    public CtripSimpleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        setChecked(isChecked());
        setEnabled(true);
        setClickable(true);
        setFocusable(true);

        Drawable checkbox;
        checkbox = getResources().getDrawable(R.drawable.common_ico_switch_selector);
        if (checkbox != null) {
            // setCompoundDrawables draws with the drawable's current bounds, so the 44x24 dp size
            // must be set first, or the image would have empty bounds.
            checkbox.setBounds(0, 0, DeviceUtil.getPixelFromDip(44), DeviceUtil.getPixelFromDip(24));
            this.setCompoundDrawables(checkbox, null, null, null);
        }

        gestureDetector = new GestureDetector(context, new CtripSimpleSwitchGestureDetector());

        // When this listener returns false, the event still reaches the view's own onTouchEvent,
        // and that is where a plain tap toggles the switch; returning true keeps the event from
        // it.
        gestureListener = new View.OnTouchListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{v,event},this, changeQuickRedirect, false, 8150, new Class[]{View.class, MotionEvent.class});
                if (patchProxyResult.isSupported) {
                    return (Boolean) patchProxyResult.result;
                } else {
                    return gestureDetector.onTouchEvent(event);
                }
            }
        };
        setOnTouchListener(gestureListener);
    }

    /**
     * The inherited node info is kept, and its text is replaced only when the string for the
     * current state is non-empty.
     */
    public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 8148, new Class[]{AccessibilityNodeInfo.class}).isSupported) {
            return;
        }

        super.onInitializeAccessibilityNodeInfo(info);

        if (isChecked()) {
            if (!setSelectContentDescription.isEmpty()) {
                info.setText(setSelectContentDescription);
            }
        } else {
            if (!setUnSelectContentDescription.isEmpty()) {
                info.setText(setUnSelectContentDescription);
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8149, new Class[]{boolean.class}).isSupported) {
            return;
        }
        super.setChecked(checked);
    }

    /**
     * Stores text only; it is read the next time accessibility info is built and does not refresh
     * the node itself.
     */
    public void setSwitchBarContentDescription(String selectContentDescription, String unSelectContentDescription) {
        this.setSelectContentDescription = selectContentDescription;
        this.setUnSelectContentDescription = unSelectContentDescription;
    }

    public void setSwitchColor(SwitchColor switchColor) {
        if (PatchProxy.proxy(new Object[]{switchColor}, this, changeQuickRedirect, false, 8147, new Class[]{SwitchColor.class}).isSupported) {
            return;
        }
        // Any value other than Blue, null included, falls through to the default green image; null
        // does not throw because the check uses ==.
        if (switchColor == SwitchColor.Blue) {

            Drawable checkbox = getResources().getDrawable(R.drawable.common_ico_switch_selector_blue);
            if (checkbox != null) {
                // The blue image uses its own 42x27 dp bounds instead of the default 44x24 dp.
                checkbox.setBounds(0, 0, DeviceUtil.getPixelFromDip(42), DeviceUtil.getPixelFromDip(27));
                this.setCompoundDrawables(checkbox, null, null, null);
            }

        } else {
            Drawable checkbox = getResources().getDrawable(R.drawable.common_ico_switch_selector);
            if (checkbox != null) {
                checkbox.setBounds(0, 0, DeviceUtil.getPixelFromDip(44), DeviceUtil.getPixelFromDip(24));
                this.setCompoundDrawables(checkbox, null, null, null);
            }
        }
    }

    /**
     * Feeds a cancel copy of the event to the view's own onTouchEvent so CompoundButton drops its
     * pressed state and will not toggle again on release; the copy from obtain is recycled because
     * it is only needed for this call.
     */
    private void cancelPendingClick(MotionEvent event) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        onTouchEvent(cancel);
        cancel.recycle();
    }

    public class CtripSimpleSwitchGestureDetector extends GestureDetector.SimpleOnGestureListener {

        public static ChangeQuickRedirect changeQuickRedirect;

        private CtripSimpleSwitchGestureDetector() {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Consuming the fling hides the final event from the view's onTouchEvent, so a quick
            // swipe does not end with a click.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{e1, e2, distanceX, distanceY}, this, changeQuickRedirect, false, 8153, new Class[]{MotionEvent.class, MotionEvent.class, float.class, float.class});
            if (patchProxyResult.isSupported) {
                return (Boolean) patchProxyResult.result;
            } else {
                // swiping left turns the switch off, swiping right turns it on
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
                    CtripSimpleSwitch.this.setChecked(false);
                    cancelPendingClick(e2);
                    return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
                    CtripSimpleSwitch.this.setChecked(true);
                    cancelPendingClick(e2);
                    return true;
                }
                return false;
            }

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{e},this, changeQuickRedirect, false, 8152, new Class[]{MotionEvent.class});
            if (patchProxyResult.isSupported) {
                return (Boolean) patchProxyResult.result;
            } else {
                // The inherited result is false, so a tap falls through to the view's
                // onTouchEvent, which handles the toggle.
                return super.onSingleTapUp(e);
            }

        }

        @Override
        public boolean onDown(MotionEvent e) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{e},this, changeQuickRedirect,false, 8151,new Class[]{MotionEvent.class});
            if (patchProxyResult.isSupported) {
                return (Boolean) patchProxyResult.result;
            } else {
                // Returning false here lets ACTION_DOWN reach the view's onTouchEvent, which sets
                // up the pending click that cancelPendingClick later cancels.
                return super.onDown(e);
            }

        }

    }
}
