/*
 * Shows a gallery caption collapsed to a set number of lines, with a coloured "...展开" marker when
 * it is cut, and toggles on tap. setParam stores the text, line limit and width and calls
 * showCloseExpandText, which measures the whitespace-stripped text with a StaticLayout, truncates
 * it if it needs more lines than the limit, and sets this view as its own touch listener only in
 * that case. A tap while collapsed only marks the view expanded and calls OnTextExpandListener
 * with true; the full text appears only when expandText(height) is called, which the view never
 * does itself. A tap while expanded collapses again through showCloseExpandText, which always
 * reports false.
 */
package ctrip.base.ui.videoplayer.widget.gallery.expandtext;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerExternalApiProvider;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GalleryContentExpandableTextView extends AppCompatTextView implements View.OnTouchListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String mText;
    /**
     * Collapsed line limit; 2 until setParam replaces it.
     */
    private int maxLines = 2;

    //listener
    private OnTextExpandListener mExpandListener;
    /**
     * True when the measured text needs more than maxLines lines; recomputed on every collapse.
     */
    private boolean isExpandable;
    private boolean currentIsExpanded;
    /**
     * Tap thresholds set in init: at most 5 px of movement on each axis and under 300 ms between
     * down and up.
     */
    private int touchslop;
    private int tapTimeout;
    /**
     * Width used for measuring; it needs to equal the view's real text width, or the cut point
     * will not match the lines actually drawn.
     */
    private int contentWidth;

    /**
     * Down position, kept so the up event can measure how far the finger moved.
     */
    private float downX;
    private float downY;

    public interface OnTextExpandListener {
        //callback
        void expandChanged(boolean isClosedText);
    }

    public GalleryContentExpandableTextView(@NonNull Context context) {
        super(context);
        init();
    }

    public GalleryContentExpandableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalleryContentExpandableTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Lays out desc with this view's paint, font padding and line spacing at contentWidth, so its
     * line breaks follow the same rules the TextView uses at that width. StaticLayout.Builder
     * needs API 23 or higher.
     */
    private Layout createStaticLayout(SpannableStringBuilder desc) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{desc}, this, changeQuickRedirect, false, 36748, new Class[]{SpannableStringBuilder.class});
        if (result.isSupported) {
            return (Layout) result.result;
        }
        int padding = getPaddingLeft() + getPaddingRight();
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(desc, 0, desc.length(), getPaint(), contentWidth);
        builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
        builder.setIncludePad(getIncludeFontPadding());
        builder.setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier());

        return builder.build();
    }

    /**
     * Finds a field by name among those declared on the runtime class only, not its superclasses,
     * and reads it as a float; an empty name, no match or an access failure leaves defValue
     * unchanged.
     */
    private float getFloatField(String fieldName, float defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fieldName, new Float(defValue)}, this, changeQuickRedirect, false, 36749, new Class[]{String.class, float.class});
        if (result.isSupported) {
            return (Float) result.result;
        }
        if (TextUtils.isEmpty(fieldName)) {
            return defValue;
        }
        try {
            Class clz = this.getClass();
            Field[] fields = clz.getDeclaredFields();
            for (Field field : fields) {
                String name = field.getName();
                if (TextUtils.equals(fieldName, name)) {
                    defValue = field.getFloat(this);
                    break;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    private void init() {
        touchslop = 5;
        tapTimeout = 300;
    }

    /**
     * Strips all whitespace, including tabs and line breaks, so the text is measured as one
     * continuous run; e.g. "a b\nc" becomes "abc", and null gives "".
     */
    public static String replaceBlank(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 36750, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
            dest = dest.replace(" ", "");
        }
        return dest;
    }

    /**
     * Every text shown by this view goes through VideoPlayerExternalApiProvider.getEmoticonText,
     * and whatever it returns is what setText receives.
     */
    private void setEmoticonText(CharSequence text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 36747, new Class[]{CharSequence.class}).isSupported) {
            return;
        }
        CharSequence emoticonCharSequence = VideoPlayerExternalApiProvider.getEmoticonText(this, text);
        setText(emoticonCharSequence);
    }

    /**
     * Shows the original mText with its whitespace kept, unlike the collapsed form, limited to
     * height pixels and scrollable; resetText first clears the line limit and any scroll offset
     * left from the collapsed state.
     */
    public void expandText(int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, 36745, new Class[]{int.class}).isSupported) {
            return;
        }
        resetText();
        setMaxHeight(height);
        setEmoticonText(mText);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 36744, new Class[]{View.class, MotionEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // While a finger is on the text the parent may not take over the gesture, so the caption
        // gets the full sequence for tap or scroll; up or cancel hands control back.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            //事件将要离开View所在的层级树了，父类不再拦截
            v.getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                // Down is consumed only when collapsed and expandable; otherwise false lets the
                // TextView's own handling, such as scrolling expanded text, continue.
                if (isExpandable && !currentIsExpanded) {
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();

                float xAbs = Math.abs(upX - downX);
                float yAbs = Math.abs(upY - downY);

                // Time since the down event; e.g. a release after 250 ms with 3 px of movement
                // counts as a tap, one after 350 ms does not.
                long time = event.getEventTime() - event.getDownTime();

                if (xAbs <= touchslop
                        && yAbs <= touchslop
                        && time < tapTimeout
                ) {
                    // treat as a tap
                    if (isExpandable) {
                        // Expanded plus tap collapses at once; collapsed plus tap only sets the
                        // flag and reports true, leaving the shown text as it is until expandText
                        // runs.
                        if (currentIsExpanded) {
                            showCloseExpandText();
                        } else {
                            currentIsExpanded = true;
                            if (null != mExpandListener) {
                                mExpandListener.expandChanged(true);
                            }
                        }
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    public void resetText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36746, new Class[0]).isSupported) {
            return;
        }
        // Clears the scroll offset and both caps so the next state starts at the top with no
        // height or line limit.
        scrollTo(0, 0);
        setMaxHeight(Integer.MAX_VALUE);
        setMaxLines(Integer.MAX_VALUE);
    }

    public void setOnTextExpandListener(OnTextExpandListener listener) {
        mExpandListener = listener;
    }

    /**
     * Entry point for new content: null text becomes "", and the collapsed form is built at once,
     * so contentWidth should already be the final text width.
     */
    public void setParam(String text, int line, int contentWidth) {
        if (PatchProxy.proxy(new Object[]{text, new Integer(line), new Integer(contentWidth)}, this, changeQuickRedirect, false, 36742, new Class[]{String.class, int.class, int.class}).isSupported) {
            return;
        }
        this.mText = text;
        this.maxLines = line;
        this.contentWidth = contentWidth;
        if (null == text) {
            this.mText = "";
        }
        showCloseExpandText();
    }

    public void showCloseExpandText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36743, new Class[0]).isSupported) {
            return;
        }
        currentIsExpanded = false;
        isExpandable = false;
        resetText();

        String t = replaceBlank(mText);// remove all blanks from the text

        Layout layout = createStaticLayout(new SpannableStringBuilder(t));
        int lineCount = layout.getLineCount();
        isExpandable = lineCount > maxLines; //get current line count compare with config max line

        // The limit applies in both branches, so text that fits is also capped at maxLines.
        setMaxLines(maxLines);

        if (isExpandable) {
            // Offset just past the last character that fits in the allowed lines; with maxLines 2
            // it is the end of line index 1.
            final int targetEnd = layout.getLineEnd(maxLines - 1);
            final String str;
            SpannableStringBuilder spannableStringBuilder;
            if (mText.length() <= targetEnd) {
                //文本字数少，没有超过文本框的字数
                str = t;
                spannableStringBuilder = new SpannableStringBuilder(str);
            } else {
                final SpannableString ss = new SpannableString("..." + "展开");
                // The marker is drawn in 50% white; SPAN_EXCLUSIVE_INCLUSIVE means text appended
                // right after it would take that colour as well.
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_videoplayer_white_a50)), 0, ss.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // Worked case: targetEnd 40 keeps characters 0 to 32 before the five-character
                // marker, while targetEnd 6 keeps all 6; trim may shorten either.
                if (targetEnd <= 7) {
                    //截断位置不超过7个字符，直接截取
                    str = t.subSequence(0, targetEnd).toString().trim();
                    spannableStringBuilder = new SpannableStringBuilder(str).append(ss);
                } else {
                    //截断位置超过7个字符，留出7个字符的位置
                    str = t.subSequence(0, targetEnd - 7).toString().trim();
                    spannableStringBuilder = new SpannableStringBuilder(str).append(ss);
                }
            }
            setEmoticonText(spannableStringBuilder);
        } else {
            setEmoticonText(t);
        }
        // Only truncated captions get tap-to-expand handling; for text that fits, any earlier
        // listener is removed.
        setOnTouchListener(isExpandable ? this : null);
        currentIsExpanded = false;
        //callback
        if (null != mExpandListener) {
            // Listeners receive false on every collapse, including the first layout made by
            // setParam.
            mExpandListener.expandChanged(false);
        }
    }
}
