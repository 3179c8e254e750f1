/*
 * Shows a loading view and, optionally, an error view as full-size children of a FrameLayout, and
 * switches which one is visible and on top. The loading view is inflated once at construction,
 * from a layout id the XML attributes can choose. The error view is inflated again on every
 * showErrorInfo call, after the previous one is removed. Text passed to the setters is stored in
 * fields as well as written to the current views, so showErrorInfo can reapply the retry, failure
 * and feedback text to each newly inflated error view. Each method with a PatchProxy.proxy check
 * returns immediately when that check reports isSupported.
 */
package ctrip.android.reactnative.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.react.uimanager.PixelUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.R;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

/**
 * 区域加载(过程)中UI表现
 */
public class CtripLoadingLayout extends FrameLayout {
    /**
     * Passed to every PatchProxy.proxy check in this class, including the one inside the retry
     * click listener built by showErrorInfo.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Root of the inflated loading layout, set by setUpPartProcessLayout and added as a
     * match-parent child unless the view is in edit mode.
     */
    public View loadingLayout;
    /**
     * Null until showErrorInfo inflates it; each later showErrorInfo call removes this view and
     * replaces it with a fresh one.
     */
    protected View errorLayout;

    private ClickableSpan loadFailedFeedbackClickSpan;

    /**
     * Gates error handling: while false, showErrorInfo returns at once, and showError, hideError
     * and showLoading leave any error view alone.
     */
    private boolean hasErrorLayout = false;
    private int loadingLayoutId = R.layout.crn_loading_part_layout;
    /**
     * Stays 0 unless the crn_error_layout attribute is set; showErrorInfo inflates nothing while
     * it is 0.
     */
    private int errorLayoutId;
    private View.OnClickListener refreashClickListener;
    private View.OnClickListener backClickListener;

    private TextView loadingTextView;
    private TextView errorText;
    private TextView mFeedbackText;
    private TextView refreashBtn;
    private int bgColor;
    private ImageView ivBack;
    private TextView tvTipsDescript;

    /**
     * The failure, feedback and retry strings outlive error-view re-inflation; showErrorInfo
     * reapplies the non-empty ones to each new error view.
     */
    private String loadingFailedTextStr;
    private String loadingTextStr;
    private String loadingFailFeedbackTextStr;
    private String retryTextStr;

    /**
     * Background of the loading layout as inflated; setBgColor(-1) puts it back instead of
     * painting a flat color.
     */
    private Drawable oldLoadingBg;

    /**
     * The feedback line is shown only when this phrase appears in the feedback text, and the click
     * span covers its first occurrence.
     */
    private static final String sLoadFailFeedbackText = "反馈给我们";

    /**
     * When centered, sets the container gravity to CENTER and the gif top margin to 0. Otherwise
     * it sets gravity TOP and a margin of 180 dp in pixels, e.g. 540 px at density 3. Any lookup
     * or cast failure is caught and ignored.
     */
    public void setAsLoadingComponent(boolean isCenter) {
        if (PatchProxy.proxy(new Object[]{new Byte(isCenter ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 26584, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        try {
            RelativeLayout container = (RelativeLayout) loadingLayout.findViewById(R.id.loading_rl_container);
            View loading_gif = loadingLayout.findViewById(R.id.gif_iv_load);
            int position = Gravity.TOP;
            int margin = 0;
            if (isCenter) {
                position = Gravity.CENTER;
            } else {
                margin = (int) PixelUtil.toPixelFromDIP(180.0F);
            }

            if (container != null) {
                container.setGravity(position);
            }
            // The margin is set only when the gif's params support margins; otherwise only the
            // gravity changes.
            if (loading_gif != null && loading_gif.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) loading_gif.getLayoutParams()).topMargin = margin;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Uses the default loading layout, and no error layout, because hasErrorLayout stays false and
     * errorLayoutId stays 0.
     */
    public CtripLoadingLayout(Context context) {
        super(context);
        setUpPartProcessLayout();
    }

    /**
     * Attributes choose the loading and error layouts. Without attributes the default loading layout
     * is used, the error id stays 0 and no error layout is used.
     */
    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CRNLoadingLayout);
            if (ta != null) {
                // showErrorInfo inflates an error view only when this flag is true and a nonzero
                // error layout id is given as well.
                this.hasErrorLayout = ta.getBoolean(R.styleable.CRNLoadingLayout_crn_show_error_layout, false);
                this.loadingLayoutId = ta.getResourceId(R.styleable.CRNLoadingLayout_crn_loading_layout, R.layout.crn_loading_part_layout);
                this.errorLayoutId = ta.getResourceId(R.styleable.CRNLoadingLayout_crn_error_layout, 0);
                ta.recycle();
            }
        }
        // Must run after the attributes are read so that the chosen loadingLayoutId is the one
        // inflated.
        setUpPartProcessLayout();
    }

    /**
     * Hides the error view without removing it; the next showErrorInfo still removes it and builds
     * a new one.
     */
    public void hideError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26586, new Class[0]).isSupported) {
            return;
        }
        if (hasErrorLayout && errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏loading界面
     */
    public void hideLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26589, new Class[0]).isSupported) {
            return;
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        // The tip text is hidden as well, since setTipsDescript may have made it visible.
        if (tvTipsDescript != null) {
            tvTipsDescript.setVisibility(View.GONE);
        }
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backClickListener = listener;
    }

    /**
     * -1 is the int value of Color.WHITE (0xFFFFFFFF), so white restores the inflated background
     * when one exists. Any other color, including TRANSPARENT (0), is painted as a flat color.
     */
    public void setBgColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 26598, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        bgColor = color;
        if (loadingLayout != null) {
            if (bgColor == -1 && oldLoadingBg != null) {
                loadingLayout.setBackground(oldLoadingBg);
            } else {
                loadingLayout.setBackgroundColor(bgColor);
            }
        }
    }

    /**
     * Affects only an error view that showErrorInfo has already added; the cast holds because
     * addView gave it FrameLayout params. A later showErrorInfo inflates a new view without this
     * margin, so the margin must be set again.
     */
    public void setErrorLayoutMarginTop(int distance) {
        if (PatchProxy.proxy(new Object[]{new Integer(distance)}, this, changeQuickRedirect, false, 26594, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (errorLayout != null) {
            ((LayoutParams) errorLayout.getLayoutParams()).topMargin = distance;
            errorLayout.requestLayout();
        }
    }

    /**
     * Only stored; takes effect the next time showErrorInfo builds the error view, and the span is
     * applied only if the text contains the marker phrase.
     */
    public void setLoadingFailFeedbackText(String text, ClickableSpan span) {
        loadingFailFeedbackTextStr = text;
        loadFailedFeedbackClickSpan = span;
    }

    /**
     * Updates the current error text and keeps it for later error views; a non-empty message
     * passed to showErrorInfo overrides it.
     */
    public void setLoadingFailedText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 26599, new Class[]{String.class}).isSupported) {
            return;
        }
        if (errorText != null) {
            errorText.setText(text);
        }
        loadingFailedTextStr = text;
    }

    /**
     * The cast holds because setUpPartProcessLayout added the loading view with FrameLayout
     * params.
     */
    public void setLoadingLayoutMarginTop(int distance) {
        if (PatchProxy.proxy(new Object[]{new Integer(distance)}, this, changeQuickRedirect, false, 26595, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (loadingLayout != null) {
            ((LayoutParams) loadingLayout.getLayoutParams()).topMargin = distance;
            loadingLayout.requestLayout();
        }
    }

    public void setLoadingText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 26596, new Class[]{String.class}).isSupported) {
            return;
        }
        if (loadingTextView != null) {
            loadingTextView.setText(text);
        }
        loadingTextStr = text;
    }

    /**
     * The label is stored so that every newly inflated error view shows it on its retry button.
     */
    public void setRefreashBtnText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 26597, new Class[]{String.class}).isSupported) {
            return;
        }
        if (refreashBtn != null) {
            refreashBtn.setText(text);
        }
        retryTextStr = text;
    }

    /**
     * Read when showErrorInfo builds the error view, so it must be set before that call for the
     * retry button to get a handler.
     */
    public void setRefreashClickListener(View.OnClickListener listener) {
        refreashClickListener = listener;
    }

    /**
     * Shows the tip only when LogUtil.xlgEnabled() returns true; otherwise the call does nothing
     * and the tip stays hidden.
     */
    public void setTipsDescript(String texts) {
        if (PatchProxy.proxy(new Object[]{texts}, this, changeQuickRedirect, false, 26583, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!LogUtil.xlgEnabled()) {
            return;
        }
        if (tvTipsDescript != null) {
            tvTipsDescript.setVisibility(View.VISIBLE);
            tvTipsDescript.setText(texts);
        }
    }

    /**
     * Inflates loadingLayoutId with no parent, so its layout params come from the addView call
     * below. Both constructors call it; a second call would add another loading view and repoint
     * the fields at it.
     */
    public void setUpPartProcessLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26582, new Class[0]).isSupported) {
            return;
        }
        loadingLayout = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(loadingLayoutId, null);
        if (loadingLayout != null) {
            loadingTextView = (TextView) loadingLayout.findViewById(R.id.load_layout_loading_text);
            tvTipsDescript = (TextView) loadingLayout.findViewById(R.id.loadingTipsDescript);
            if (tvTipsDescript != null) {
                // Limits the tip width to 55% of the screen width, e.g. 594 px on a 1080 px wide
                // screen.
                tvTipsDescript.setMaxWidth((int) (0.55 * DeviceUtil.getScreenWidth()));
                tvTipsDescript.setVisibility(View.GONE);
            }
            // Captured before any setBgColor call so that the original background can be restored.
            oldLoadingBg = loadingLayout.getBackground();
        }
        // In the layout editor the views are built but not attached.
        if (isInEditMode())
            return;
        addView(loadingLayout, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Hides loading and raises the error view only when an error view exists; the onShowError hook
     * of CRNConfig's UI config runs even when there is none.
     */
    public void showError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26585, new Class[0]).isSupported) {
            return;
        }
        if (hasErrorLayout && errorLayout != null) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            //防止击穿底层view
            errorLayout.setClickable(true);
            errorLayout.setVisibility(View.VISIBLE);
            // Puts the error view above the loading view and any other children so that it draws
            // and takes touches on top.
            errorLayout.bringToFront();
        }

        CRNConfig.getUiConfig().onShowError(getContext());
    }

    @SuppressLint("ResourceAsColor")
    public void showErrorInfo(String errorInfo) {
        if (PatchProxy.proxy(new Object[]{errorInfo}, this, changeQuickRedirect, false, 26590, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!hasErrorLayout) return;

        try {
            if (errorLayout != null) {
                // Removing the old view first keeps a single error view in the hierarchy.
                removeView(errorLayout);
            }
            if (errorLayoutId > 0 && getContext() != null) {
                errorLayout = ((LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(errorLayoutId, null);
                if (errorLayout != null) {
                    refreashBtn = (TextView) errorLayout.findViewById(R.id.load_layout_refreash_btn);
                    if (!TextUtils.isEmpty(retryTextStr)) {
                        refreashBtn.setText(retryTextStr);
                    }
                    if (refreashBtn != null && refreashClickListener != null) {
                        // The wrapper calls refreashClickListener when tapped, but it is attached
                        // only if a listener existed when the view was built.
                        refreashBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 26600, new Class[]{View.class}).isSupported) {
                                    return;
                                }
                                refreashClickListener.onClick(v);
                            }
                        });
                    }

                    errorText = (TextView) errorLayout.findViewById(R.id.load_layout_error_text);
                    if (!TextUtils.isEmpty(loadingFailedTextStr)) {
                        errorText.setText(loadingFailedTextStr);
                    }
                    // A non-empty errorInfo replaces the stored failure text; an empty one leaves
                    // the stored text, or the layout's own text, in place.
                    if (errorText != null && !TextUtils.isEmpty(errorInfo)) {
                        errorText.setText(errorInfo);
                    }

                    mFeedbackText = (TextView) errorLayout.findViewById(R.id.load_layout_error_feedback_text);
                    if (mFeedbackText != null) {
                        // With feedback text such as "Tap 反馈给我们", the marker starts at index 4 and
                        // the span covers indices 4 to 9. Text without the marker hides the
                        // feedback line.
                        if (!TextUtils.isEmpty(loadingFailFeedbackTextStr) && loadingFailFeedbackTextStr.contains(sLoadFailFeedbackText)) {
                            SpannableString spanFeedback = new SpannableString(loadingFailFeedbackTextStr);
                            if (loadFailedFeedbackClickSpan != null) {
                                int start = loadingFailFeedbackTextStr.indexOf(sLoadFailFeedbackText);
                                spanFeedback.setSpan(loadFailedFeedbackClickSpan, start, start + sLoadFailFeedbackText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            mFeedbackText.setClickable(false);   // 去除span的点击背景
                            mFeedbackText.setFocusable(false);
                            mFeedbackText.setLongClickable(false);

                            // LinkMovementMethod routes taps to the ClickableSpan, and the
                            // transparent highlight removes the colored flash on press.
                            mFeedbackText.setMovementMethod(LinkMovementMethod.getInstance());
                            mFeedbackText.setHighlightColor(Color.TRANSPARENT);
                            mFeedbackText.setText(spanFeedback);
                        } else {
                            mFeedbackText.setVisibility(GONE);
                        }
                    }

                    addView(errorLayout, new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
                    // showError then hides loading and brings this new error view to the front.
                    showError();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 可以修改Error View页的button文案
     */
    public void updateBtnErrText(String text) {
        // Unlike setRefreashBtnText, this changes only the current button and stores nothing, so a
        // rebuilt error view loses the text.
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 26593, new Class[]{String.class}).isSupported) {
            return;
        }
        if (refreashBtn != null) {
            refreashBtn.setText(text);
        }
    }

    /**
     * 可以修改Error View的文案
     */
    public void updateErrorText(String text) {
        // Not stored in loadingFailedTextStr, so the next showErrorInfo restores the stored text
        // or errorInfo.
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 26592, new Class[]{String.class}).isSupported) {
            return;
        }
        if (errorText != null) {
            errorText.setText(text);
        }
    }

    /**
     * 可以修改loading文案
     */
    public void updateLoadingText(String text) {
        // Not stored in loadingTextStr; it changes only the current loading text view.
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 26591, new Class[]{String.class}).isSupported) {
            return;
        }
        if (loadingTextView != null) {
            loadingTextView.setText(text);
        }
    }

    /**
     * Shows loading with the back button hidden.
     */
    public void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26587, new Class[0]).isSupported) {
            return;
        }
        showLoading(false);
    }

    /**
     * Looks up the back button once and keeps it, but attaches the current backClickListener on
     * every call, so a listener set later takes effect at the next call.
     */
    public void showLoading(boolean needBack) {
        if (PatchProxy.proxy(new Object[]{new Byte(needBack ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 26588, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (ivBack == null) {
            ivBack = (ImageView) loadingLayout.findViewById(R.id.loading_back);
        }
        if (ivBack != null) {
            ivBack.setOnClickListener(backClickListener);
            ivBack.setVisibility(needBack ? VISIBLE : GONE);
        }
        if (loadingLayout != null) {
            //防止击穿底层view
            loadingLayout.setClickable(true);
            loadingLayout.setVisibility(View.VISIBLE);
            // Raised above an error view or any content added after it.
            loadingLayout.bringToFront();
        }
        // Any error view is hidden but kept; only showErrorInfo replaces it.
        if (hasErrorLayout && errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }
}
