/*
 * Shows an enlarged emoticon with its description in a frame sized from a parent view's width,
 * then moves that frame over whichever view is pressed. init builds the image and text children
 * once, in a 116:244 box. updateIntroduceView then fills in the emoticon and rewrites the frame's
 * margins so it is centered horizontally on the target, with its bottom edge on the target's
 * bottom edge. One int array is reused for every location lookup.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.Emoticon;

/**
 * Emoticon introduce view.
 */
public class EmojiIntroduceView extends FrameLayout {
    /**
     * Static hook read by each PatchProxy.proxy call in this class; when a call reports
     * isSupported, the method returns at once and skips its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private EmojiImageView mIvIntroduce;
    private TextView mTvIntroduce;
    /**
     * Reused by every updateIntroduceView call as the output buffer of getLocationInWindow, so no
     * array is allocated per update.
     */
    private final int[] mTempLocation = new int[2];

    public EmojiIntroduceView(@NonNull Context context, View parent) {
        super(context);
        init(parent);
    }

    private void init(View parent) {
        if (PatchProxy.proxy(new Object[]{parent}, this, changeQuickRedirect, false, 31657, new Class[]{View.class}).isSupported) {
            return;
        }
        setBackgroundResource(R.drawable.emoticon_keyboard_long_press_emoticon_bg);
        // Width is the parent's width scaled by 116/64, so a 128 px wide parent gives 232 px.
        int introduceViewWidth = (int) (parent.getWidth() / 64f * 116f);
        // Keeps the 116:244 aspect ratio; for a width of 232 this is 244 * 232 / 116 = 488 px.
        int introduceViewHeight = 244 * introduceViewWidth / 116;
        setLayoutParams(new ViewGroup.MarginLayoutParams(introduceViewWidth, introduceViewHeight));

        mIvIntroduce = new EmojiImageView(getContext());
        int imageWidth = EmoticonKeyboardUtils.getAdapterPx(72);
        LayoutParams imgLp = new LayoutParams(imageWidth, imageWidth);
        imgLp.gravity = Gravity.CENTER_HORIZONTAL;
        // The image gets the same gap above it as on each side; with a width of 232 and an image
        // of 144 px this is (232 - 144) / 2 = 44.
        imgLp.topMargin = (introduceViewWidth - imageWidth) / 2;
        mIvIntroduce.setLayoutParams(imgLp);
        addView(mIvIntroduce);

        mTvIntroduce = new TextView(getContext());
        mTvIntroduce.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTvIntroduce.setTextColor(Color.parseColor("#666666"));
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.CENTER_HORIZONTAL;
        // Places the text directly under the image, separated by a 4 adapted-pixel gap.
        textLp.topMargin = imgLp.topMargin + imageWidth + EmoticonKeyboardUtils.getAdapterPx(4);
        mTvIntroduce.setLayoutParams(textLp);
        addView(mTvIntroduce);
    }

    /**
     * Needs non-null target and emoticon, and layout params that are MarginLayoutParams, as init
     * sets them.
     */
    public void updateIntroduceView(View target, Emoticon emoticon) {
        if (PatchProxy.proxy(new Object[]{target, emoticon}, this, changeQuickRedirect, false, 31658, new Class[]{View.class, Emoticon.class}).isSupported) {
            return;
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        mIvIntroduce.setEmoticon(emoticon);
        mTvIntroduce.setText(emoticon.desc);
        target.getLocationInWindow(mTempLocation);
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        // Centers the frame on the target: a target at x 300 and 100 px wide with a 232 px frame
        // gives 300 - (232 - 100) / 2 = 234.
        layoutParams.leftMargin = mTempLocation[0] - (layoutParams.width - target.getWidth()) / 2;
        // Aligns bottoms: a target at y 800 and 100 px tall with a 488 px frame gives 800 + 100 -
        // 488 = 412. Both margins use window coordinates as they come.
        layoutParams.topMargin = mTempLocation[1] + target.getHeight() - layoutParams.height;
        setLayoutParams(layoutParams);
    }
}
