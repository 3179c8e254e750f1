/*
 * Shows a text that scrolls as a marquee only while a stored flag says the view is focused,
 * instead of real input focus. A caller stores the text with updateRelText and a target width with
 * initTextLength, then switches scrolling with setMarqueeFocused, which pads short text with
 * spaces so that it fills the width.
 */
package ctrip.base.ui.videoeditorv2.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class VideoEditorMarqueeTextView extends AppCompatTextView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean mMarqueeFocused;
    private int mTextViewLength;
    private String mRelText;
    private String mDefaultText;

    public VideoEditorMarqueeTextView(Context context) {
        super(context);
    }

    public VideoEditorMarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEditorMarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initTextLength(int miniumnLength, String defaultText) {
        mTextViewLength = miniumnLength;
        mDefaultText = defaultText;
    }

    /**
     * Returns the stored flag, so the TextView sees the view as focused, which a marquee needs in
     * order to scroll, exactly while setMarqueeFocused last turned scrolling on.
     */
    @Override
    public boolean isFocused() {
        return this.mMarqueeFocused;
    }

    public void setMarqueeFocused(boolean focused) {
        if (PatchProxy.proxy(new Object[]{new Byte(focused ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 35673, new Class[]{Boolean.TYPE}).isSupported)
            return;
        // Null text, or text equal to the default text, never scrolls, even when scrolling is
        // requested.
        if (mRelText == null || mRelText.equals(mDefaultText)) {
            focused = false;
        }
        mMarqueeFocused = focused;
        // updateRelText must come first, since both branches show mRelText; turning scrolling off
        // shows the text without padding.
        if (focused) {
            setText(getShowMarqueeText(mRelText));
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
        } else {
            setText(mRelText);
            setFocusable(false);
            setFocusableInTouchMode(false);
        }
    }

    public void updateRelText(String relText) {
        mRelText = relText;
    }

    private String getShowMarqueeText(String text) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect,
                false, 35674, new Class[]{String.class});
        if (proxy.isSupported)
            return (String) proxy.result;
        float showTextLength = getTextViewLength(this, text);
        // Text already wider than the target width scrolls as it is.
        if (showTextLength > mTextViewLength) {
            return text;
        }
        float spaceLength = getTextViewLength(this, " ");
        // For example, a target of 100 px, text of 40 px and a space of 5 px give round(60 / 5) =
        // 12 spaces; an odd count such as 11 becomes 12, and 2 more give 14.
        int spaceNum = Math.round((mTextViewLength - showTextLength) / spaceLength);
        if (spaceNum % 2 != 0) {
            spaceNum += 1;
        }
        spaceNum += 2;
        String showMarqueeText = "";
        // The text goes in at index spaceNum / 2 with one space after it, so 14 spaces put 7
        // before the text and 7 after it.
        for (int i = 0; i < spaceNum; i++) {
            if (i == spaceNum / 2) {
                showMarqueeText = showMarqueeText + text + " ";
            } else {
                showMarqueeText = showMarqueeText + " ";
            }
        }

        return showMarqueeText;

    }


    public static float getTextViewLength(TextView textView, String text) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{textView, text}, null, changeQuickRedirect, true, 35675,
                new Class[]{TextView.class, String.class});
        if (proxy.isSupported)
            return (Float) proxy.result;

        float textLength = 0;
        // The width is 0 when either argument is null.
        if (text != null && textView != null) {
            TextPaint paint = textView.getPaint();
            // 得到使用该paint写上text的时候,像素为多少
            textLength = paint.measureText(text);
        }
        return textLength;
    }
}
