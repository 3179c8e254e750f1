/*
 * Shows an empty or error state as an image, a message and an optional retry button, laid out
 * either vertically or horizontally inside one inflated layout. The constructor reads XML
 * attributes into fields, inflates the children, then passes type, text, button text and
 * background through the same public setters callers use later. The text setters share showText
 * and clickText: setText rebuilds the message and, when clickText occurs in it, makes that part
 * clickable and routes taps to textClickListener. Both retry buttons feed one click listener that
 * calls retryBtClickListener and logs a trace tagged by the current type, while becoming visible
 * logs a trace tagged by logType.
 */
package ctrip.android.basebusiness.ui.vacantstate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.button.CtripButton;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CtripVacantStateView extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String tag = "CtripVacantStateView";
    private View rootView;
    private FrameLayout vacantRootFrame;
    private View vertical_rootView;
    private View horizontal_rootView;
    private ImageView vertical_imgView;
    private TextView vertical_textView;
    private CtripButton vertical_retryButton;
    private ImageView horizontal_imgView;
    private TextView horizontal_textView;
    private CtripButton horizontal_retryButton;
    private View holderView;

    /**
     * Decides which half of the layout is shown and which button setRetryButtonText labels; it
     * stays NO_RESULT when no attributes are given.
     */
    private VacantStateViewType currentVacantStateViewType = VacantStateViewType.NO_RESULT;
    /**
     * -1 is the unset marker that formatColor turns into the default grey background.
     */
    private int background = -1;
    private String showText = "";
    private String buttonText = "";
    private String clickText = "";
    /**
     * Filled in by setupCtripVacantStateView for each handled type and sent as the type parameter
     * of the visibility trace.
     */
    private String logType = "";
    private OnVacantStateViewClickListener textClickListener;
    private OnVacantStateViewClickListener retryBtClickListener;

    /**
     * Callback used both for taps on the clickable part of the message and for the retry buttons.
     */
    public interface OnVacantStateViewClickListener {
        void onClick();
    }

    public void setClickText(String clickText) {
        // When the Robust PatchProxy reports the call as supported, the patched code has handled
        // it and the rest of the method is skipped; the same guard opens most methods below.
        if (PatchProxy.proxy(new Object[]{clickText}, this, changeQuickRedirect, false, 8472, new Class[]{String.class})
                .isSupported) {
            return;
        }
        // Passing a null listener means taps on the clickable part reach no callback.
        setClickText(clickText, null);
    }

    public CtripVacantStateView(Context context) {
        this(context, null);
    }

    /**
     * Order matters: attributes fill the fields first, the children must be inflated before any
     * setter touches them, and setRetryButtonText runs after setupCtripVacantStateView because it
     * picks the button from the current type.
     */
    public CtripVacantStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
        setupChildView();
        setupCtripVacantStateView(this.currentVacantStateViewType);
        setText(this.showText);
        setRetryButtonText(this.buttonText);
        setVacantStateViewBackground(this.background);
    }

    public void setClickText(String clickText, final OnVacantStateViewClickListener listener) {
        if (PatchProxy.proxy(new Object[]{clickText, listener}, this, changeQuickRedirect, false, 8473, new Class[]{String.class, OnVacantStateViewClickListener.class})
                .isSupported) {
            return;
        }
        // Null is stored as empty, and the listener is replaced even when it is null, so a later
        // setText uses these values.
        this.clickText = clickText == null ? "" : clickText;
        this.textClickListener = listener;
        // The message is re-rendered only when it already contains clickText; for example showText
        // "No data, retry" with clickText "retry" is re-rendered, while clickText "reload" only
        // stores the values.
        if (TextUtils.isEmpty(showText) || TextUtils.isEmpty(this.clickText) || showText.indexOf(this.clickText) == -1)
            return;

        setText(this.showText);
    }

    /**
     * 格式化文本，露出clickText作为用户可点击部分
     */
    private SpannableStringBuilder formatClickText() {
        // Returns null when either string is empty or clickText is not in showText, and setText
        // then falls back to plain text.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8474, new Class[0]);
        if (result.isSupported) {
            return (SpannableStringBuilder) result.result;
        }
        SpannableStringBuilder ss = null;
        if (!TextUtils.isEmpty(showText) && !TextUtils.isEmpty(clickText) && showText.indexOf(clickText) != -1) {
            ss = new SpannableStringBuilder(showText);
            // The span starts at the first occurrence of clickText and runs to the end of
            // showText: with showText "Load failed, tap here" and clickText "tap", indexes 13 to
            // 21 are clickable, covering "tap here".
            ss.setSpan(new ClickableSpan() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(@NonNull View view) {
                    if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8480, new Class[]{View.class})
                            .isSupported) {
                        // The field is read at tap time, so the listener most recently stored by
                        // setClickText receives the tap.
                        if (textClickListener != null)
                            textClickListener.onClick();
                    }
                }

                // Keeps the default link styling but overrides the color and removes the
                // underline.
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    if (!PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 8481, new Class[]{TextPaint.class})
                            .isSupported) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#0086F6"));
                        ds.setUnderlineText(false);
                    }
                }
            }, showText.indexOf(this.clickText), showText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }


    private int formatColor(int color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{color}, this, changeQuickRedirect, false, 8477, new Class[]{int.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // -1 means unset and yields #F8F8F8; because opaque white is also -1 as an int, passing
        // Color.WHITE gives the grey default too.
        return color != -1 ? color : Color.parseColor("#F8F8F8");
    }


    private void initFromAttributes(Context context, AttributeSet attr) {
        if (PatchProxy.proxy(new Object[]{context, attr}, this, changeQuickRedirect, false, 8467, new Class[]{Context.class, AttributeSet.class})
                .isSupported) {
            return;
        }
        // Without attributes the field defaults stay in place: NO_RESULT, empty texts and the -1
        // background.
        if (attr != null) {
            TypedArray array = context.obtainStyledAttributes(attr, R.styleable.CtripVacantStateView);
            // getString can return null for a missing attribute; setText and setRetryButtonText
            // turn null into empty.
            showText = array.getString(R.styleable.CtripVacantStateView_showtext);
            buttonText = array.getString(R.styleable.CtripVacantStateView_buttontext);
            // A missing type attribute gives ordinal 0, and a missing background falls back to the
            // -1 marker.
            int intType = array.getInt(R.styleable.CtripVacantStateView_vacantViewType, 0);
            background = array.getColor(R.styleable.CtripVacantStateView_rootbackground, -1);
            currentVacantStateViewType = VacantStateViewType.fromOrdinal(intType);
            array.recycle();
        }
    }

    private void setupChildView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8468, new Class[0])
                .isSupported) {
            return;
        }
        // Inflated with attachToRoot true, so the returned view is this layout and the lookups
        // below search its new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_ctrip_vacant_state_view, this, true);
        rootView = view.findViewById(R.id.vacant_root_layout);
        vacantRootFrame = view.findViewById(R.id.vacant_frame_root_view);
        vertical_rootView = view.findViewById(R.id.vacant_vertical_root_view);
        horizontal_rootView = view.findViewById(R.id.vacant_horizontal_root_view);
        vertical_imgView = view.findViewById(R.id.vacant_vertical_imageView);
        vertical_textView = view.findViewById(R.id.vacant_vertical_textView);
        vertical_retryButton = view.findViewById(R.id.vacant_vertical_retry_button);
        // Both retry buttons share clickListener, which tells them apart by view id.
        vertical_retryButton.setOnClickListener(clickListener);
        horizontal_imgView = view.findViewById(R.id.vacant_horizontal_imageView);
        horizontal_textView = view.findViewById(R.id.vacant_horizontal_textView);
        horizontal_retryButton = view.findViewById(R.id.vacant_horizontal_retry_button);
        horizontal_retryButton.setOnClickListener(clickListener);
        holderView = view.findViewById(R.id.vacant_vertical_holderview);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holderView.getLayoutParams();
        // The vertical spacer is a quarter of the screen height, for example 500 px on a 2000 px
        // tall screen; its layout params are cast to LinearLayout params.
        layoutParams.height = (int) (DeviceUtil.getScreenHeight() * 0.25);
        holderView.setLayoutParams(layoutParams);
    }

    public String getClickText() {
        return this.clickText;
    }

    public String getShowText() {
        return this.showText;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        if (PatchProxy.proxy(new Object[]{changedView, visibility}, this, changeQuickRedirect, false, 8478, new Class[]{View.class, int.class})
                .isSupported) {
            return;
        }
        super.onVisibilityChanged(changedView, visibility);

        // Only changes to this view itself are traced, not to an ancestor.
        if (this == changedView && visibility == View.VISIBLE) {
            // Sends logType, so the trace reflects the type set by the last
            // setupCtripVacantStateView call.
            Map<String, String> paramKey = new HashMap<>();
            paramKey.put("type", logType);
            UBTLogUtil.logTrace("o_platform_empty_state_call", paramKey);
            LogUtil.d(tag, "is visible");
        }
    }

    public void relocateViewStatus(int verticalLayoutGravity) {
        if (PatchProxy.proxy(new Object[]{verticalLayoutGravity}, this, changeQuickRedirect, false, 8479, new Class[]{int.class})
                .isSupported) {
            return;
        }
        // The argument is compared with the View visibility constants and applied to the spacer;
        // any other value leaves the spacer as it is.
        try {
            if (holderView != null) {
                if (verticalLayoutGravity == View.VISIBLE) {
                    holderView.setVisibility(View.VISIBLE);
                } else if (verticalLayoutGravity == View.GONE) {
                    holderView.setVisibility(View.GONE);
                } else if (verticalLayoutGravity == View.INVISIBLE) {
                    holderView.setVisibility(View.INVISIBLE);
                }
            }

            // The vertical block is recentred whatever the argument was; an exception from the
            // casts or setters is caught and only printed.
            if (vertical_rootView != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vertical_rootView.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                vertical_rootView.setLayoutParams(layoutParams);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setRetryButtonClickListener(OnVacantStateViewClickListener retryBtClickListener) {
        // Null is ignored, so an earlier listener stays in place and cannot be cleared through
        // this method.
        if (retryBtClickListener != null) {
            this.retryBtClickListener = retryBtClickListener;
        }
    }

    /**
     * 重试控件动态设置按钮字符串
     */
    public void setRetryButtonText(String text) {
        // Null or empty text hides both buttons; otherwise only the button for the current
        // orientation is shown and labelled while the other keeps its visibility, so call this
        // after setupCtripVacantStateView when switching type.
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 8475, new Class[]{String.class})
                .isSupported) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        this.buttonText = text;

        if (TextUtils.isEmpty(buttonText)) {
            horizontal_retryButton.setVisibility(View.GONE);
            vertical_retryButton.setVisibility(View.GONE);
        } else {
            if (currentVacantStateViewType == VacantStateViewType.NO_RESULT_HORIZONTAL
                    || currentVacantStateViewType == VacantStateViewType.ERROR_HORIZONTAL) {
                horizontal_retryButton.setVisibility(View.VISIBLE);
                horizontal_retryButton.setText(this.buttonText);
            } else {
                vertical_retryButton.setVisibility(View.VISIBLE);
                vertical_retryButton.setText(this.buttonText);
            }
        }
    }

    public void setText(CharSequence text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 8471, new Class[]{CharSequence.class})
                .isSupported) {
            return;
        }
        // Null becomes empty so the indexOf checks in formatClickText and setClickText never see
        // null.
        showText = (text == null ? "" : text.toString());
        SpannableStringBuilder clickSpannable = formatClickText();
        if (clickSpannable == null) {
            clickSpannable = new SpannableStringBuilder(showText);
        }

        horizontal_textView.setText(clickSpannable);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; both views get the same
        // text, so switching orientation needs no new setText call.
        horizontal_textView.setMovementMethod(LinkMovementMethod.getInstance());
        vertical_textView.setText(clickSpannable);
        vertical_textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setVacantStateViewBackground(int backGround) {
        if (PatchProxy.proxy(new Object[]{backGround}, this, changeQuickRedirect, false, 8476, new Class[]{int.class})
                .isSupported) {
            return;
        }
        if (null != rootView) {
            // The color goes to the inflated root layout, not to this view itself.
            rootView.setBackgroundColor(formatColor(backGround));
        }
    }

    public void setupCtripVacantStateView(VacantStateViewType vacantStateViewType) {
        if (PatchProxy.proxy(new Object[]{vacantStateViewType}, this, changeQuickRedirect, false, 8469, new Class[]{VacantStateViewType.class})
                .isSupported) {
            return;
        }
        // The type is stored before the switch, so a type without a case still changes which
        // button setRetryButtonText uses while leaving the image and logType unchanged.
        this.currentVacantStateViewType = vacantStateViewType;
        switch (vacantStateViewType) {
            case NO_RESULT:
                showRootViewByType(true);
                vertical_imgView.setImageResource(R.drawable.common_vacant_state_noresult);
                logType = "noresult";
                break;
            case NO_NETWORK:
                showRootViewByType(true);
                vertical_imgView.setImageResource(R.drawable.common_vacant_state_nonetwork);
                logType = "nonetwork";
                break;
            case ERROR:
                showRootViewByType(true);
                vertical_imgView.setImageResource(R.drawable.common_vacant_state_error);
                logType = "error";
                break;
            case NO_RESULT_HORIZONTAL:
                showRootViewByType(false);
                horizontal_imgView.setImageResource(R.drawable.common_vacant_state_noresult);
                // The horizontal text is centred within its LinearLayout parent; both horizontal
                // cases do the same.
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) horizontal_textView.getLayoutParams();
                layoutParams1.gravity = Gravity.CENTER;
                horizontal_textView.setLayoutParams(layoutParams1);
                logType = "noresult_horizontal";
                break;
            case ERROR_HORIZONTAL:
                showRootViewByType(false);
                horizontal_imgView.setImageResource(R.drawable.common_vacant_state_error);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) horizontal_textView.getLayoutParams();
                layoutParams2.gravity = Gravity.CENTER;
                horizontal_textView.setLayoutParams(layoutParams2);
                logType = "error_horizontal";
                break;
            default:
                break;
        }
    }

    public void showRootViewByType(boolean isVertical) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVertical ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8470, new Class[]{boolean.class})
                .isSupported) {
            return;
        }
        // Vertical mode shows the frame and the vertical block; horizontal mode hides both,
        // leaving the horizontal block as the visible part.
        if (isVertical) {
            vacantRootFrame.setVisibility(View.VISIBLE);
            vertical_rootView.setVisibility(View.VISIBLE);
            horizontal_rootView.setVisibility(View.GONE);
        } else {
            vacantRootFrame.setVisibility(View.GONE);
            vertical_rootView.setVisibility(View.GONE);
            horizontal_rootView.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            // Stays empty when a vertical button is tapped while the type is not NO_NETWORK, ERROR
            // or NO_RESULT.
            String type = "";
            if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8482,
                    new Class[]{View.class}).isSupported) {

                if (R.id.vacant_vertical_retry_button == v.getId()) {
                    if (currentVacantStateViewType == VacantStateViewType.NO_NETWORK)
                        type = "nonetwork";
                    else if (currentVacantStateViewType == VacantStateViewType.ERROR)
                        type = "error";
                    else if (currentVacantStateViewType == VacantStateViewType.NO_RESULT)
                        type = "noresult";
                } else if (R.id.vacant_horizontal_retry_button == v.getId()) {
                    // Any type other than NO_RESULT_HORIZONTAL is logged as error_horizontal.
                    type = currentVacantStateViewType == VacantStateViewType.NO_RESULT_HORIZONTAL ? "noresult_horizontal" : "error_horizontal";
                }

                // The listener runs before the trace is logged, and the trace is logged even when
                // no listener is set.
                if (retryBtClickListener != null) {
                    retryBtClickListener.onClick();
                }

                Map<String, String> paramKey = new HashMap<>();
                paramKey.put("type", type);
                UBTLogUtil.logTrace("c_platform_empty_state_retry", paramKey);
            }
        }
    };
}
