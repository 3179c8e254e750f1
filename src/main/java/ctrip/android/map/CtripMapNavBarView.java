/*
 * Builds a map navigation bar from an inflated layout: a back control, a two-choice radio group
 * for driving or walking, a replacement view shown while that group is hidden, and a prompt line
 * with a spacer. Callers show the choices with a listener, preselect a route type and set the
 * choice labels. Checked changes and back taps go to the direct listener if one was given,
 * otherwise to the matching RN listener, and each such event also logs a click metric tagged with
 * mBizType. Many methods first ask PatchProxy whether a replacement handles the call and, if so,
 * return its result without running the body.
 */
package ctrip.android.map;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;

public class CtripMapNavBarView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * When true, every requestLayout also posts measureAndLayout; it changes only through
     * setFromCRN.
     */
    private boolean mFromCRN = false;
    /**
     * Sent as the biztype value of every click metric, so it is null there if never assigned.
     */
    public String mBizType;
    private View mBackView;
    private RadioGroup mNavBarGroup;
    private TextView mNavBarPrompt;
    private View mEmptyView;
    /**
     * Toggled against mNavBarGroup, so after hideNavBarChoice or showNavBarChoices exactly one of
     * the two is visible.
     */
    private View navBarRadioReplacementView;
    /**
     * Becomes true on the first setSelectRouterType call made while the group exists, whatever
     * type is passed, and is reset only by initViews.
     */
    private boolean mInitTypeDone;
    private RadioButton mLeftRadioBtn, mRightRadioBtn;

    public CtripMapNavBarView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CtripMapNavBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CtripMapNavBarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // A supported PatchProxy result skips the whole body and leaves every view field null,
        // which is why later methods null-check the views.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11201, new Class[0]).isSupported) {
            return;
        }
        inflate(getContext(), R.layout.cmap_navbar_view, this);
        mBackView = findViewById(R.id.navBarBack);
        mNavBarGroup = findViewById(R.id.navBarRadio);
        mNavBarPrompt = findViewById(R.id.navBarPrompt);
        mEmptyView = findViewById(R.id.marginEmptyView);
        mLeftRadioBtn = findViewById(R.id.navBarDrive);
        mRightRadioBtn = findViewById(R.id.navBarWalk);
        navBarRadioReplacementView = findViewById(R.id.navBarRadio_replacement_view);

        // The prompt and its spacer start hidden until showNavBarMessage receives non-empty text.
        mNavBarPrompt.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        mInitTypeDone = false;
    }

    public View getBackView() {
        return mBackView;
    }

    public CtripMapRouterModel.RouterType getCurrentNavrBarType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11205, new Class[0]);
        if (result.isSupported) {
            return (CtripMapRouterModel.RouterType) result.result;
        } else if (mNavBarGroup != null) {
            // Only navBarDrive maps to DRIVING; any other id, including -1 when nothing is
            // checked, maps to WALKING, and MASSTRANSIT is never returned.
            if (mNavBarGroup.getCheckedRadioButtonId() == R.id.navBarDrive) {
                return CtripMapRouterModel.RouterType.DRIVING;
            }
            return CtripMapRouterModel.RouterType.WALKING;
        }
        // With no group, DRIVING is the fallback.
        return CtripMapRouterModel.RouterType.DRIVING;
    }

    public View getNavBar() {
        return mNavBarGroup;
    }

    public void hideNarbarBack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11210, new Class[0]).isSupported) {
            return;
        }
        if (mBackView != null) {
            mBackView.setVisibility(GONE);
        }
    }

    public void hideNavBarChoice() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11209, new Class[0]).isSupported) {
            return;
        }
        if (mNavBarGroup != null) {
            mNavBarGroup.setVisibility(GONE);
            navBarRadioReplacementView.setVisibility(VISIBLE);
        }
    }

    public boolean isBackViewVisible() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11202, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mBackView != null && mBackView.getVisibility() == VISIBLE;
    }

    public boolean isInitTypeDone() {
        return mInitTypeDone;
    }

    public boolean isNavBarVisible() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11203, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mNavBarGroup != null && mNavBarGroup.getVisibility() == VISIBLE;
    }

    private final Runnable measureAndLayout = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11215, new Class[0]).isSupported) {
                return;
            }
            // Measures in EXACTLY mode at the current width and height, then lays out at the
            // current bounds, so changed children are placed without waiting for a new pass from
            // the parent.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void requestLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11212, new Class[0]).isSupported) {
            return;
        }
        super.requestLayout();
        // In CRN mode the extra pass is posted, so it runs on the view's message queue after the
        // current call has returned.
        if (mFromCRN) {
            post(measureAndLayout);
        }
    }

    public void setBackClickListener(@Nullable final View.OnClickListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11211, new Class[]{View.OnClickListener.class}).isSupported) {
            return;
        }
        if (mBackView != null) {
            // The wrapper is installed even when listener is null, so the RN fallback and the
            // metric still run on tap; it replaces any click listener set before.
            mBackView.setOnClickListener(new OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11214, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // A direct listener wins; mRNBackBtnClickListener is read at tap time, so it
                    // may be set after this call.
                    if (listener != null) {
                        listener.onClick(v);

                    } else if (mRNBackBtnClickListener != null) {
                        mRNBackBtnClickListener.onClick(CtripMapNavBarView.this);

                    }
                    // Logged with count 1 and type back, whether one delegate ran or none did.
                    HashMap params = new HashMap<>();
                    params.put("biztype", mBizType);
                    params.put("type", "back");
                    UBTLogUtil.logMetric("o_map_component_operation_click", 1, params);
                }
            });
        }
    }

    public void setFromCRN(boolean fromCRN) {
        mFromCRN = fromCRN;
    }

    public void setNavBarChoiceText(String driveText, String walkText) {
        if (PatchProxy.proxy(new Object[]{driveText, walkText}, this, changeQuickRedirect, false, 11208, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Both null restores the plain one-line labels with no size span and no padding.
        if (driveText == null && walkText == null) {
            if (mLeftRadioBtn != null) {
                mLeftRadioBtn.setText("驾车");
            }
            if (mRightRadioBtn != null) {
                mRightRadioBtn.setText("步行");
            }
            return;
        }

        // At least one text is non-null here; a null side becomes empty and is then padded against
        // the other.
        if (driveText == null) {
            driveText = "";
        }
        if (walkText == null) {
            walkText = "";
        }
        int driveTextLen = driveText.length();
        int walkTextLen = walkText.length();
        int maxLen = Math.max(driveTextLen, walkTextLen);

        // pad the shorter text on both sides so the two lines line up
        if (driveTextLen < maxLen) {
            // For drive "5km" (3 chars) and walk "12min" (5), maxLen is 5 and driveTextSpan is (5
            // - 3) / 2 = 1, so span is two backspaces and driveText becomes three backspaces,
            // "5km", then four backspaces. Integer division drops odd remainders, so a one-char
            // gap gives span 0 yet still adds one before and two after.
            int driveTextSpan = (maxLen - driveTextLen) / 2;
            String span = "";
            for (int spanCount = 0; spanCount < driveTextSpan; spanCount++) {
                span += "\b\b";
            }

            driveText = driveText + span + "\b\b";
            driveText = "\b" + span + driveText;

        } else if (walkTextLen < maxLen) {
            int walkTextSpan = (maxLen - walkTextLen) / 2;
            String span = "";
            for (int spanCount = 0; spanCount < walkTextSpan; spanCount++) {
                span += "\b\b";
            }

            walkText = walkText + span + "\b\b";
            walkText = "\b" + span + walkText;
        }

        if (mLeftRadioBtn != null) {
            // The newline is added only when some detail text exists, putting the detail on a
            // second line under the label.
            String charSequence = "驾车" + (maxLen > 0 ? "\n" : "") + driveText;
            SpannableString spannableString = new SpannableString(charSequence);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(11.0F));
            // The span covers the detail text found by indexOf and sets it to 11 dip converted to
            // pixels, while the label keeps the button's own size.
            int start = charSequence.indexOf(driveText);
            int end = start + driveText.length();
            spannableString.setSpan(absoluteSizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLeftRadioBtn.setText(spannableString);
        }

        if (mRightRadioBtn != null) {
            String charSequence = "步行" + (maxLen > 0 ? "\n" : "") + walkText;
            SpannableString spannableString = new SpannableString(charSequence);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(11.0F));
            int start = charSequence.indexOf(walkText);
            int end = start + walkText.length();
            spannableString.setSpan(absoluteSizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mRightRadioBtn.setText(spannableString);
        }
    }

    public void setRNBackBtnClickListener(OnRNBackBtnClickListener listener) {
        mRNBackBtnClickListener = listener;
    }

    public void setRNNavBarSelectListener(OnRNNavBarTypeSelectListener listener) {
        mRNNavBarSelectListener = listener;
    }

    public void setSelectRouterType(CtripMapRouterModel.RouterType type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 11204, new Class[]{CtripMapRouterModel.RouterType.class}).isSupported) {
            return;
        }
        if (mNavBarGroup != null) {
            // Set before the type test, so MASSTRANSIT or null also marks the flag while leaving
            // the checked button unchanged.
            this.mInitTypeDone = true;
            if (type == CtripMapRouterModel.RouterType.DRIVING) {
                // RadioGroup.check notifies an installed checked-change listener when the id
                // changes, so calling this after showNavBarChoices also fires that listener and
                // logs a navi metric.
                mNavBarGroup.check(R.id.navBarDrive);
            } else if (type == CtripMapRouterModel.RouterType.WALKING) {
                mNavBarGroup.check(R.id.navBarWalk);
            }
        }
    }

    public void showNavBarChoices(@Nullable final OnNavBarTypeSelectListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11207, new Class[]{OnNavBarTypeSelectListener.class}).isSupported) {
            return;
        }
        if (mNavBarGroup != null) {
            mNavBarGroup.setVisibility(VISIBLE);
            navBarRadioReplacementView.setVisibility(GONE);
            // Replaces any earlier checked-change listener; the callback reports DRIVING only for
            // navBarDrive and WALKING for every other id.
            mNavBarGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    if (PatchProxy.proxy(new Object[]{group, new Integer(checkedId)}, this, changeQuickRedirect, false, 11213, new Class[]{RadioGroup.class, Integer.TYPE}).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.navBarTypeSelect(checkedId == R.id.navBarDrive ? CtripMapRouterModel.RouterType.DRIVING : CtripMapRouterModel.RouterType.WALKING);

                    } else if (mRNNavBarSelectListener != null) {
                        // The RN listener gets the enum's mName string rather than the enum
                        // itself.
                        mRNNavBarSelectListener.navBarTypeSelect(CtripMapNavBarView.this, checkedId == R.id.navBarDrive ? CtripMapRouterModel.RouterType.DRIVING.mName : CtripMapRouterModel.RouterType.WALKING.mName);

                    }
                    HashMap params = new HashMap<>();
                    params.put("biztype", mBizType);
                    params.put("type", "navi");
                    UBTLogUtil.logMetric("o_map_component_operation_click", 1, params);
                }
            });
        }
    }

    public void showNavBarMessage(String prompt) {
        if (PatchProxy.proxy(new Object[]{prompt}, this, changeQuickRedirect, false, 11206, new Class[]{String.class}).isSupported) {
            return;
        }
        // TextUtils.isEmpty treats null and empty alike, and both hide the prompt and the spacer.
        if (!TextUtils.isEmpty(prompt)) {
            mNavBarPrompt.setVisibility(VISIBLE);
            mEmptyView.setVisibility(VISIBLE);
            mNavBarPrompt.setText(prompt);
        } else {
            if (mNavBarPrompt != null) {
                mNavBarPrompt.setVisibility(GONE);
            }
            mEmptyView.setVisibility(GONE);
        }
    }

    /**
     * Read when the back control is tapped, and used only if setBackClickListener was given a null
     * listener.
     */
    public OnRNBackBtnClickListener mRNBackBtnClickListener;

    public interface OnRNBackBtnClickListener {
        void onClick(CtripMapNavBarView navBarView);
    }

    /**
     * Read at each checked change, and used only if showNavBarChoices was given a null listener.
     */
    public OnRNNavBarTypeSelectListener mRNNavBarSelectListener;

    public interface OnRNNavBarTypeSelectListener {
        void navBarTypeSelect(CtripMapNavBarView navBarView, String type);
    }

    public interface OnNavBarTypeSelectListener {
        void navBarTypeSelect(CtripMapRouterModel.RouterType type);
    }
}
