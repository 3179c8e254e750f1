/*
 * Shows a description text in a frame, either as an expandable text or as a plain text capped at
 * six lines that scrolls on touch, and reports a shadow flag and expand events to an
 * OnExpandViewListener. setParam picks the mode. When the style is EXPANDABLE and the width is
 * positive, the content goes to the expandable text view, whose expandChanged callback shows or
 * hides the pack-up label; tapping that label collapses the text again. In the other mode,
 * nomalStyle sets up scrolling, and touches compare the scroll position with a cached full text
 * height to switch the shadow flag.
 */
package ctrip.base.ui.videoplayer.widget.gallery.expandtext;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;
import ctrip.base.ui.videoplayer.util.CTVideoPlayerTextStyleUtil;
import ctrip.foundation.util.LogUtil;

public class GalleryExpandableView extends FrameLayout implements View.OnClickListener, GalleryContentExpandableTextView.OnTextExpandListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private GalleryContentExpandableTextView expandableTextView;
    private TextView packUpTv;
    private OnExpandViewListener onExpandViewListener;
    /**
     * Full laid-out height of the content in pixels, measured on the first scroll touch; 0 means
     * not yet measured, and setParam resets it for new content.
     */
    private int expandableTextViewHeight;

    public GalleryExpandableView(@NonNull Context context) {
        super(context);
        init();
    }

    public GalleryExpandableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalleryExpandableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns the height needed to show every line: the top of the line after the last line, plus
     * the top and bottom compound padding. For example, 8 lines of 40px with 10px padding give
     * 330. If anything throws, such as the layout not existing yet, it returns 0.
     */
    private int getTextViewHeight(TextView textView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{textView}, this, changeQuickRedirect, false, 36758,
                new Class[]{TextView.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int totalPadding;
        try {
            Layout layout = textView.getLayout();
            int desired = layout.getLineTop(textView.getLineCount());
            totalPadding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
            return desired + totalPadding;
        } catch (Exception e) {
            return 0;
        }
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36751, new Class[0]).isSupported) {
            return;
        }
        // A clickable view consumes touches that reach it, so taps on the frame do not fall
        // through to views behind it.
        setClickable(true);
        Activity activity = CTVideoPlayerUtil.scanForActivity(getContext());
        // Without an Activity nothing is inflated, and the child view fields stay null.
        if (activity == null) return;
        View containerView = LayoutInflater.from(activity).inflate(R.layout.common_content_expandable_view_layout, this, true);
        this.packUpTv = containerView.findViewById(R.id.content_pack_up_tv);
        this.expandableTextView = containerView.findViewById(R.id.content_tv);
        CTVideoPlayerTextStyleUtil.setTextAppearance(packUpTv, expandableTextView);

        packUpTv.setOnClickListener(this);
        // The pack-up label stays hidden until expandChanged(true) reports an expansion.
        packUpTv.setVisibility(GONE);
        expandableTextView.setOnTextExpandListener(this);
    }

    private void nomalStyle(String content, final int maxLines) {
        if (PatchProxy.proxy(new Object[]{content, new Integer(maxLines)}, this, changeQuickRedirect, false, 36754,
                new Class[]{String.class, int.class}).isSupported) {
            return;
        }
        expandableTextView.resetText();
        expandableTextView.setText(content);
        expandableTextView.setMaxLines(maxLines);

        // Posted so the line count is read after the new text has been laid out; if it exceeds
        // maxLines, the shadow is turned on at the start.
        post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36762, new Class[0]).isSupported) {
                    return;
                }
                if (expandableTextView.getLineCount() > maxLines) {
                    shadowShowingChange(true);
                }
            }
        });

        GalleryScrollingMovementMethod movementMethod = new GalleryScrollingMovementMethod();
        movementMethod.setOnTouchListener(new GalleryScrollingMovementMethod.TouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTouch(TextView textView, MotionEvent scrollingMovementMethod) {
                if (PatchProxy.proxy(new Object[]{textView, scrollingMovementMethod}, this, changeQuickRedirect, false, 36763,
                        new Class[]{TextView.class, MotionEvent.class}).isSupported) {
                    return;
                }
                // When all lines fit there is nothing to scroll, so the shadow state is left
                // alone.
                if (textView.getLineCount() <= maxLines) {
                    return;
                }
                if (expandableTextViewHeight <= 0) {
                    // Measured lazily here because the text has a layout by the time it is
                    // touched.
                    expandableTextViewHeight = getTextViewHeight(expandableTextView);
                }
                // Equal means the view is scrolled to the bottom. For example, a full height of
                // 330 with a measured height of 240 and scrollY of 90 hides the shadow; any other
                // offset shows it.
                if (expandableTextViewHeight == textView.getMeasuredHeight() + textView.getScrollY()) {
                    shadowShowingChange(false);
                } else {
                    shadowShowingChange(true);
                }
            }
        });
        expandableTextView.setMovementMethod(movementMethod);
        expandableTextView.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{view, event}, this, changeQuickRedirect, false,
                        36764, new Class[]{View.class, MotionEvent.class});
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // The parent may intercept touches only once the gesture ends. Until then it is
                // told not to, so the parent does not take the vertical drag from the text.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false lets the event continue to the movement method, which does the
                // scrolling.
                return false;
            }
        });
    }

    /**
     * Forwards the flag to the listener when one is set, and does nothing otherwise.
     */
    private void shadowShowingChange(boolean flag) {
        if (PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36759,
                new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (onExpandViewListener != null) {
            onExpandViewListener.onShadowShowingChange(flag);
        }
    }

    @Override
    public void expandChanged(boolean expand) {
        if (PatchProxy.proxy(new Object[]{new Byte(expand ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36756,
                new Class[]{boolean.class}).isSupported) {
            return;
        }
        // On expand the label appears and onClickExpand fires; a collapse only hides the label.
        if (expand) {
            packUpTv.setVisibility(VISIBLE);
            if (onExpandViewListener != null) {
                onExpandViewListener.onClickExpand();
            }
        } else {
            packUpTv.setVisibility(GONE);
        }
    }

    public void expandText(int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, 36757,
                new Class[]{int.class}).isSupported) {
            return;
        }
        // The pack-up label's height is subtracted so the text and the label fit together. For
        // example, 500 minus a 40px dimension passes 460.
        height -= getResources().getDimensionPixelOffset(R.dimen.common_describe_pack_up_height);
        expandableTextView.expandText(height);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 36752, new Class[]{View.class}).isSupported) {
            return;
        }
        // Only the pack-up label is handled here; it collapses the expanded text.
        if (v == packUpTv) {
            expandableTextView.showCloseExpandText();
        }
    }

    /**
     * Sends the listener to the inner text view rather than to this frame, so taps on the text
     * reach the caller.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        if (PatchProxy.proxy(new Object[]{l}, this, changeQuickRedirect, false, 36755,
                new Class[]{View.OnClickListener.class}).isSupported) {
            return;
        }
        expandableTextView.setOnClickListener(l);
    }

    public void setOnExpandViewListener(OnExpandViewListener onExpandViewListener) {
        this.onExpandViewListener = onExpandViewListener;
    }

    public void setParam(CTVideoPlayerModel.DescribeStyleEnum describeStyle, String content, int totalWidth) {
        if (PatchProxy.proxy(new Object[]{describeStyle, content, new Integer(totalWidth)}, this, changeQuickRedirect, false, 36753,
                new Class[]{CTVideoPlayerModel.DescribeStyleEnum.class, String.class, int.class}).isSupported) {
            return;
        }
        // Null or empty content hides the whole view and skips all setup.
        if (TextUtils.isEmpty(content)) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        LogUtil.d("text" + content + " contentWidth = " + totalWidth);
        // Cleared so the next scroll touch measures the new content.
        expandableTextViewHeight = 0;
        if (describeStyle == CTVideoPlayerModel.DescribeStyleEnum.EXPANDABLE && totalWidth > 0) {
            // The content goes to the expandable view with 2 and the width; the line cap is not
            // applied here.
            expandableTextView.setParam(content, 2, totalWidth);
        } else {
            // The shadow is cleared first; nomalStyle's posted check turns it back on if the text
            // overflows its 6 lines.
            shadowShowingChange(false);
            nomalStyle(content, 6);
        }
    }

    public interface OnExpandViewListener {
        void onClickExpand();

        void onShadowShowingChange(boolean flag);
    }
}
