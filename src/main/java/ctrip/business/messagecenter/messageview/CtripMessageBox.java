/*
 * Message entry widget: a LinearLayout that inflates common_message_box into itself and keeps
 * references to the icon, text, count and tip views. The color setters reach the inner icon and
 * text through those references, and the icon's press tint comes from CtripMessagePressImageView.
 * Both constructors run inflateLayout, so the inner views exist as soon as the object is built.
 */
package ctrip.business.messagecenter.messageview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.common.R;
import ctrip.foundation.util.LogUtil;

public class CtripMessageBox extends LinearLayout implements
        View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String TAG = "CtripMessageBox";
    private RelativeLayout mRootView;
    private TextView mMessageText;
    private TextView mUnRead;
    private View mTip;
    private Activity mContext;
    private CtripMessagePressImageView mIcon;

    public static enum MessageBoxType {
        Normal, NormalText, More;
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public CtripMessageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public CtripMessageBox(Context context) {
        super(context);
        inflateLayout(context);
    }

    public void inflateLayout(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this,
                changeQuickRedirect, false, 39094,
                new Class[]{Context.class}).isSupported) {
            return;
        }

        // Passing this as the parent attaches the layout to this view, so root is this view itself
        // and the lookups below search its new children; calling inflateLayout again would append
        // a second copy of the layout.
        View root = LayoutInflater.from(context).inflate(
                R.layout.common_message_box, this);
        mRootView = (RelativeLayout) root.findViewById(R.id.message_box);
        mIcon = (CtripMessagePressImageView) root
                .findViewById(R.id.message_box_icon);
        mMessageText = (TextView) root.findViewById(R.id.message_box_text);
        mUnRead = (TextView) root.findViewById(R.id.message_box_count);
        mTip = root.findViewById(R.id.message_box_tip);

        // to center
        this.setGravity(17);

        // Clicks land on the inner root view, not on this outer layout, and are routed to this
        // class's onClick.
        mRootView.setOnClickListener(this);
    }

    // Use setIconColor instead
    @Deprecated
    public void setTinkColor(int color) {
        // Forwards unchanged, so it behaves exactly like setIconColor, including ignoring 0.
        setIconColor(color);
    }

    public void setIconColor(int color) {
        if (PatchProxy.proxy(new Object[]{color}, this,
                changeQuickRedirect, false, 39097,
                new Class[]{int.class}).isSupported) {
            return;
        }

        // The tint ends in CtripMessagePressImageView.setTinkColor, which ignores 0, so
        // setIconColor(0) keeps the current tint; any other color also becomes the color restored
        // after a press ends.
        if (mIcon != null)
            mIcon.setTinkColor(color);
    }

    public void setIconTextColor(int color) {
        if (PatchProxy.proxy(new Object[]{color}, this,
                changeQuickRedirect, false, 39098,
                new Class[]{int.class}).isSupported) {
            return;
        }

        if (mMessageText != null)
            mMessageText.setTextColor(color);
    }

    @Deprecated
    public void setIcon(Bitmap bitmap) {
        // A null bitmap leaves the current image in place.
        if (bitmap == null)
            return;
        mIcon.setImageBitmap(bitmap);
    }

    @Deprecated
    public void setIcon(@DrawableRes int resourceID) {
        mIcon.setImageResource(resourceID);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this,
                changeQuickRedirect, false, 39095,
                new Class[0]).isSupported) {
            return;
        }

        // Logs the detach, then lets LinearLayout run its normal detach handling.
        LogUtil.d(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this,
                changeQuickRedirect, false, 39096,
                new Class[0]).isSupported) {
            return;
        }

        super.onAttachedToWindow();
    }
}
