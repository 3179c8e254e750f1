/*
 * Draws a standalone delete key: a white rounded box with a light border and a centered delete
 * icon. The icon is loaded three times, each tinted for one state (normal, pressed or disabled).
 * Which of the three is shown depends on isEnable, which setEnabled changes. dispatchTouchEvent
 * also picks the icon from isEnable, switching to the pressed tint on touch-down and back to
 * normal on release or cancel. The key starts disabled until setEnabled(true) is called.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils;

/**
 * @Description： 单独的删除表情
 */
public class EmojiDeleteView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Drawable mDeleteDrawableNormal;
    private Drawable mDeleteDrawablePressed;
    private Drawable mDeleteDrawableDisable;
    private ImageView mImageView;
    /**
     * Starts false, which matches the disabled icon that init shows first.
     */
    private boolean isEnable = false;

    public EmojiDeleteView(@NonNull Context context) {
        this(context, null);
    }

    public EmojiDeleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31629, new Class[0]).isSupported) {
            return;
        }

        // Being clickable lets this view take ACTION_DOWN, so the later ACTION_UP or ACTION_CANCEL
        // also reach it and the pressed icon gets reset.
        setClickable(true);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        // The background has 6dp rounded corners and a 1dp grey border, both converted to pixels
        // for this context.
        gradientDrawable.setCornerRadius(EmoticonKeyboardUtils.dp2px(getContext(),6));
        gradientDrawable.setStroke(EmoticonKeyboardUtils.dp2px(getContext(),1),Color.parseColor("#DDDDDD"));
        setBackground(gradientDrawable);

        mImageView = new ImageView(getContext());
        // The same resource is loaded once per state, so each state can get its own tint, from
        // dark for normal to light for disabled.
        mDeleteDrawableNormal = getContext().getDrawable(R.drawable.emoticon_keyboard_delete_ic);
        mDeleteDrawableNormal.setTint(Color.parseColor("#333333"));
        mDeleteDrawablePressed = getContext().getDrawable(R.drawable.emoticon_keyboard_delete_ic);
        mDeleteDrawablePressed.setTint(Color.parseColor("#999999"));
        mDeleteDrawableDisable = getContext().getDrawable(R.drawable.emoticon_keyboard_delete_ic);
        mDeleteDrawableDisable.setTint(Color.parseColor("#CCCCCC"));
        // Shows the disabled icon first to match the initial isEnable of false.
        mImageView.setImageDrawable(mDeleteDrawableDisable);
        // The icon is getAdapterPx(50) wide, keeps its own height and is centered in the box.
        LayoutParams layoutParams = new LayoutParams(EmoticonKeyboardUtils.getAdapterPx(50), LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mImageView.setLayoutParams(layoutParams);
        addView(mImageView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 31630,
                new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only the icon changes here. When disabled, a touch-down and a release both keep the
        // disabled icon. When enabled, a touch-down shows the pressed icon and a release or cancel
        // restores the normal one.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (isEnable){
                    mImageView.setImageDrawable(mDeleteDrawablePressed);
                }else {
                    mImageView.setImageDrawable(mDeleteDrawableDisable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isEnable){
                    mImageView.setImageDrawable(mDeleteDrawableNormal);
                }else {
                    mImageView.setImageDrawable(mDeleteDrawableDisable);
                }
                break;
        }
        // The touch is not consumed here, so the usual dispatch still runs and click handling
        // keeps working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The boolean is passed to the patch proxy as a Byte of 1 or 0.
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                31631, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // When the state is unchanged there is nothing to redraw, so it returns early.
        if (isEnable == enabled){
            return;
        }
        // Only isEnable and the icon are updated, so later touches show the look that matches the
        // new state.
        if (enabled){
            mImageView.setImageDrawable(mDeleteDrawableNormal);
        }else {
            mImageView.setImageDrawable(mDeleteDrawableDisable);
        }
        isEnable = enabled;
    }
}
