/*
 * Builds a full-width, clickable bottom bar whose content is fixed at construction: an SVG icon
 * beside a text, or, when no icon is given, one of three text layouts chosen by the type argument.
 * Every constructor that sets up content goes through initPayBottomView for background, height and
 * clickability, then initView, which creates the child views and keeps them in fields. The public
 * setters and show/hide methods later act only on whichever of those fields the chosen layout
 * created, so each checks for null and otherwise does nothing. The spinner, the hook icon and the
 * main text share visibility, and the show methods switch them against each other.
 */
package ctrip.android.pay.business.fragment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.pay.business.R;
import ctrip.android.pay.foundation.util.CheckDoubleClick;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.view.PayInfoLoadingView;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * 该组合View由几部分组成：
 * 一个图片
 * 一个或多个文字
 */

public class PayBottomView extends LinearLayout {
    /**
     * Read by every PatchProxy.proxy call below; when a call reports isSupported, the method
     * returns, or returns the proxied result, without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private LayoutParams mParams = null;
    private SVGImageView mSvgImageView = null;
    private TextView mTextView = null;
    private TextView mSubTextView = null;
    /**
     * 组合控件类型（无图标时生效）：
     * 0.文字居中显示
     * 1.loading + 文字 + 勾，水平居中
     * 2.loading与文字叠放居中
     */
    private int viewType;
    /**
     * Created only for types 1 and 2 when there is no icon, and null in every other layout, which
     * makes the loading show and hide calls leave it alone there.
     */
    private PayInfoLoadingView mPayLoadingView;
    /**
     * Created only for type 1 when there is no icon, so the hook callback getter returns null and
     * its setter drops the event in every other layout.
     */
    private PayHookIcon mPayHookIcon;

    public PayBottomView(Context context, int type) {
        this(context, null,type);
    }

    public PayBottomView(Context context, @Nullable AttributeSet attrs,int type) {
        this(context, attrs, 0,type);
    }

    public PayBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,int type) {
        super(context, attrs, defStyleAttr);
        // All setup, including background, height and children, happens only when attributes are
        // supplied; each resource id read below defaults to 0.
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PayBottomView);
            int bgResId = arr.getResourceId(R.styleable.PayBottomView_bottomViewbgResId, 0);
            int iconResId = arr.getResourceId(R.styleable.PayBottomView_bottomViewiconSvgResId, 0);
            // Read as a dimension resource id, not a pixel size, because initPayBottomView
            // resolves it with getDimensionPixelOffset; 0 there selects 48dp.
            int height = arr.getResourceId(R.styleable.PayBottomView_bottomHeightResId, 0);
            int style = arr.getResourceId(R.styleable.PayBottomView_bottomTextStyleId, 0);
            String topText = arr.getString(R.styleable.PayBottomView_bottomViewContent);
            initPayBottomView(bgResId, height);
            initView(iconResId, topText, style,type);
            // Released after use; every value was already copied into locals above.
            arr.recycle();
        }
    }

    /**
     * The int is passed on as the background resource and the SVG id as 0, so this form always
     * uses the type-driven layout.
     */
    public PayBottomView(Context context, int iconID, String topText,int type) {
        this(context, iconID, 0, topText,type);
    }

    public PayBottomView(Context context, int bgResId, int svgResId, String topTextId,int type) {
        this(context, bgResId, svgResId, topTextId, 0, 0,type);
    }

    public PayBottomView(Context context, int iconID, String topText, int height, int topTextAppearanceId,int type) {
        this(context, iconID, 0, topText, height, topTextAppearanceId,type);
    }

    /**
     * With height 0 the bar is 48dp tall, with topTextAppearanceId 0 the text uses
     * pay_text_20_ffffff, and with svgResId 0 the type argument decides the layout.
     */
    public PayBottomView(Context context, int bgsSvgResId, int svgResId, String topTextId, int height, int topTextAppearanceId,int type) {
        super(context);
        initPayBottomView(bgsSvgResId, height);
        initView(svgResId, topTextId, topTextAppearanceId,type);
    }

    /**
     * Applies the bar's own frame: the background (0 clears it), MATCH_PARENT width with the given
     * dimension or 48dp, and clickability so the bar takes touches even before a listener is set.
     */
    private void initPayBottomView(int bgResId, int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(bgResId), new Integer(height)}, this, changeQuickRedirect, false, 14513, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        setBackgroundResource(bgResId);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height == 0 ? getResources().getDimensionPixelOffset(R.dimen.DP_48) : getResources().getDimensionPixelOffset(height)));
        setClickable(true);
    }

    /**
     * Builds the 44x44dp hook icon, hidden until showPayHookIconAndStartAnim; it assigns the field
     * itself as well as returning it.
     */
    private PayHookIcon initPayHookView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14521, new Class[0]);
        if (result.isSupported) {
            return (PayHookIcon) result.result;
        }

        mPayHookIcon = new PayHookIcon(getContext());
        LayoutParams params = new LayoutParams(ResoucesUtils.getPixelFromDip(44),
                ResoucesUtils.getPixelFromDip(44));
        mPayHookIcon.setLayoutParams(params);
        mPayHookIcon.setVisibility(GONE);
        return mPayHookIcon;
    }

    /**
     * Small row spinner for type 1: 14x14dp with a 6dp right margin separating it from the text,
     * the same colour and raw resource passed for both argument pairs, and hidden until
     * showPayInfoLoadingViewAndStartAnim.
     */
    private PayInfoLoadingView initPayInfoLoadingView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14524, new Class[0]);
        if (result.isSupported) {
            return (PayInfoLoadingView) result.result;
        }
        mPayLoadingView = new PayInfoLoadingView(getContext());
        mPayLoadingView.setResource(PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_e6ffffff), R.raw.pay_take_spend_stage_loading,
                PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_e6ffffff), R.raw.pay_take_spend_stage_loading);
        LayoutParams params = new LayoutParams(ResoucesUtils.getPixelFromDip(14),
                ResoucesUtils.getPixelFromDip(14));
        params.rightMargin = ResoucesUtils.getPixelFromDip(6);
        mPayLoadingView.setLayoutParams(params);
        mPayLoadingView.setVisibility(View.GONE);
        return mPayLoadingView;
    }

    /**
     * 居中显示的loading
     */
    private PayInfoLoadingView initPayLoadingViewInCenter() {
        // Larger 22x22dp spinner for type 2, given centred FrameLayout params because it shares
        // one FrameLayout with the text instead of sitting in a row.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14525, new Class[0]);
        if (result.isSupported) {
            return (PayInfoLoadingView) result.result;
        }
        mPayLoadingView = new PayInfoLoadingView(getContext());
        mPayLoadingView.setResource(PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_e6ffffff), R.raw.pay_take_spend_stage_loading,
                PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_e6ffffff), R.raw.pay_take_spend_stage_loading);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ResoucesUtils.getPixelFromDip(22),
                ResoucesUtils.getPixelFromDip(22));
        params.gravity = Gravity.CENTER;
        mPayLoadingView.setLayoutParams(params);
        mPayLoadingView.setVisibility(View.GONE);
        return mPayLoadingView;
    }

    /**
     * Returns null for null or empty text, so in every layout the text view may be absent and the
     * text setters then do nothing.
     */
    private TextView initTextView(String topText, int topTextAppearanceId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{topText, new Integer(topTextAppearanceId)}, this, changeQuickRedirect, false, 14515, new Class[]{String.class, int.class});
        if (result.isSupported) {
            return (TextView) result.result;
        }
        if (!TextUtils.isEmpty(topText)) {
            TextView textView = new TextView(getContext());
            textView.setText(topText);
            textView.setTextAppearance(getContext(), topTextAppearanceId == 0 ? R.style.pay_text_20_ffffff : topTextAppearanceId);
            return textView;
        } else {
            return null;
        }
    }

    /**
     * 默认的组合view是居中显示
     *
     * @param iconID             svg
     * @param topText            文字
     * @param topTextAppearanceId 文字对应id
     * @param type               组合控件类型
     */
    private void initView(int iconID, String topText, int topTextAppearanceId,int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(iconID), topText, new Integer(topTextAppearanceId),new Integer(type)}, this, changeQuickRedirect, false, 14514, new Class[]{int.class, String.class, int.class,int.class}).isSupported) {
            return;
        }
        // Stored before any branch so the show and hide methods see it even in the icon layout; a
        // type other than 0, 1 or 2 with no icon adds no children, leaving only the background.
        viewType = type;
        // Icon layout: a wrap-content horizontal row centred in the bar holds an 18x20 SVG tinted
        // color_fefefe with a 6dp gap, then the text if any; the early return means no spinner or
        // hook icon exists here.
        if (iconID != 0){
            //icon
            setGravity(Gravity.CENTER);
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(linearLayout,mParams = params);
            mSvgImageView = new SVGImageView(getContext());
            mSvgImageView.setSvgPaintColor(getResources().getColor(R.color.color_fefefe));
            mSvgImageView.setSvgSrc(iconID, getContext());

            LayoutParams params1 = new LayoutParams(
                    getResources().getDimensionPixelOffset(R.dimen.DP_18),
                    getResources().getDimensionPixelOffset(R.dimen.DP_20));
            params1.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_6);
            params1.gravity = Gravity.CENTER_VERTICAL;
            linearLayout.addView(mSvgImageView,mParams = params1);
            // text
            mTextView = initTextView(topText, topTextAppearanceId);
            if (mTextView != null) {
                linearLayout.addView(mTextView);
            }
            return;
        }
        //文字
        if (type == 0){
            // Type 0: the text fills the whole bar and centres its own content, so it is centred
            // both ways whatever the bar's gravity.
            mTextView = initTextView(topText, topTextAppearanceId);
            if (mTextView != null){
                mTextView.setGravity(Gravity.CENTER);
                mParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                addView(mTextView,mParams);
            }
        }else if (type == 1){
            //loading+文字
            setOrientation(LinearLayout.VERTICAL);
            // Type 1: the bar turns vertical and centred and holds one wrap-content row of
            // spinner, text and hook icon in that order; spinner and hook start hidden, so at
            // first only the text shows.
            setGravity(Gravity.CENTER);
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(linearLayout,params);
            mPayLoadingView = initPayInfoLoadingView();
            if (mPayLoadingView != null) {
                linearLayout.addView(mPayLoadingView);
            }
            mTextView = initTextView(topText, topTextAppearanceId);
            if (mTextView != null) {
                linearLayout.addView(mTextView);
            }

            // Placed after the text; once showPayHookIconAndStartAnim hides the text and spinner,
            // the hook is the only visible item and is centred in the row.
            mPayHookIcon = initPayHookView();
            if (mPayHookIcon != null) {
                linearLayout.addView(mPayHookIcon);
            }
        }else if(type == 2){
            //loading动画文字居中
            setOrientation(VERTICAL);
            // Type 2: a FrameLayout as tall as the bar and as wide as its content, centred
            // horizontally, stacks the centred spinner and text in one spot, which is why the show
            // and hide methods swap their visibility for this type.
            setGravity(Gravity.CENTER_HORIZONTAL);
            FrameLayout frameLayout = new FrameLayout(getContext());
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            addView(frameLayout, linearParams);
            mPayLoadingView = initPayLoadingViewInCenter();
            if (mPayLoadingView != null) {
                frameLayout.addView(mPayLoadingView);
            }

            mTextView = initTextView(topText, topTextAppearanceId);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            if (mTextView != null) {
                // Added after the spinner, so the text draws above it whenever both are visible.
                frameLayout.addView(mTextView, params);
            }
        }
    }

    /**
     * Null unless the hook icon exists, that is type 1 with no icon.
     */
    public CtripDialogHandleEvent getHookIconCallBack() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14523, new Class[0]);
        if (result.isSupported) {
            return (CtripDialogHandleEvent) result.result;
        }
        if (mPayHookIcon != null) {
            return mPayHookIcon.getPayFinishCallback();
        }
        return null;
    }

    /**
     * Null until setSubTextView has run.
     */
    public TextView getSubTextView(){
        return mSubTextView;
    }

    public TextView getTextView(){
        return mTextView;
    }

    /**
     * Hides and stops the spinner; in type 2 it also shows the text again, since the text was
     * hidden while the spinner occupied the same spot.
     */
    public void hidePayInfoLoadingViewAndStopAnim() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14528, new Class[0]).isSupported) {
            return;
        }

        if (viewType == 2) {
            if (mTextView != null) {
                mTextView.setVisibility(VISIBLE);
            }
        }

        if (mPayLoadingView != null) {
            mPayLoadingView.setVisibility(GONE);
            mPayLoadingView.stopLoading();
        }
    }

    /**
     * Calling this again replaces the previous wrapper, since the view holds one click listener.
     */
    public void setBottomClickListener(final OnClickListener onClickListener){
        if (PatchProxy.proxy(new Object[]{onClickListener}, this, changeQuickRedirect, false, 14520, new Class[]{OnClickListener.class}).isSupported) {
            return;
        }
        // Each tap first goes through CheckDoubleClick.isFastDoubleClick and is dropped when that
        // reports a fast repeat; with a null listener the wrapper is still installed and taps are
        // consumed with no action.
        setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14529, new Class[]{View.class}).isSupported) {
                    return;
                }
                if (CheckDoubleClick.isFastDoubleClick()) return;
                if (onClickListener!=null){
                    onClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * The event is kept only if the hook icon exists; in any other layout it is discarded, so the
     * getter will return null.
     */
    public void setHookIconCallBack(CtripDialogHandleEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 14522, new Class[]{CtripDialogHandleEvent.class}).isSupported) {
            return;
        }
        if (mPayHookIcon != null) {
            mPayHookIcon.setPayFinishCallback(event);
        }
    }

    /**
     * Adds, once, a centred small label from pay_take_spend_0_stage styled pay_text_10_ffffff as
     * the bar's last child.
     */
    public void setSubTextView(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14518, new Class[0]).isSupported) {
            return;
        }
        // A later call returns here because the field is already set, so the label is never added
        // twice.
        if (mSubTextView == null){
            mSubTextView = initTextView(getResources().getString(R.string.pay_take_spend_0_stage), R.style.pay_text_10_ffffff);
            if (mSubTextView != null) {
                mSubTextView.setGravity(Gravity.CENTER);
                // In types 1 and 2 the bar is vertical, so the label goes under the main content;
                // in type 0 and the icon layout the bar keeps LinearLayout's default horizontal
                // orientation, so it goes to the right.
                addView(mSubTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * 更新图片
     */
    public void setSvgImageView(int svgResId){
        if (PatchProxy.proxy(new Object[]{new Integer(svgResId)}, this, changeQuickRedirect, false, 14516, new Class[]{int.class}).isSupported) {
            return;
        }
        // Ignores 0, and does nothing unless the icon layout created the SVG view.
        if(mSvgImageView!=null &&  svgResId != 0){
            mSvgImageView.setSvgSrc(svgResId, getContext());
        }
    }

    /**
     * 刷新文字
     */
    public void setTextView(String topText){
        if (PatchProxy.proxy(new Object[]{topText}, this, changeQuickRedirect, false, 14517, new Class[]{String.class}).isSupported) {
            return;
        }
        // Null or empty text is ignored, so this can replace the label but never clear it.
        if (mTextView!=null && !TextUtils.isEmpty(topText)){
            mTextView.setText(topText);
        }
    }

    /**
     * Takes a colour value, not a resource id, because it goes straight to setTextColor.
     */
    public void setTextViewColor(int textColor) {
        if (PatchProxy.proxy(new Object[]{new Integer(textColor)}, this, changeQuickRedirect, false, 14519, new Class[]{int.class}).isSupported) {
            return;
        }
        if (mTextView != null) {
            mTextView.setTextColor(textColor);
        }
    }

    /**
     * Switches to the finished state: shows the hook, hides and stops the spinner, then hides the
     * text and starts the hook animation.
     */
    public void showPayHookIconAndStartAnim() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14526, new Class[0]).isSupported) {
            return;
        }

        if (mPayHookIcon != null) {
            mPayHookIcon.setVisibility(VISIBLE);
        }

        // Must run before the text is hidden, because in type 2 this call makes the text visible
        // again; the reverse order would leave the text showing over the hook.
        hidePayInfoLoadingViewAndStopAnim();
        if (mTextView != null) {
            mTextView.setVisibility(GONE);
        }

        if (mPayHookIcon != null){
            mPayHookIcon.startAnim();
        }
    }

    /**
     * Shows and starts the spinner and hides the hook; in type 1 the text is not touched, so it
     * stays beside the spinner, or stays hidden if the hook state ran before.
     */
    public void showPayInfoLoadingViewAndStartAnim() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14527, new Class[0]).isSupported) {
            return;
        }
        // type 2 时loading与文字叠放，需隐藏文字
        if (viewType == 2) {
            if (mTextView != null) {
                mTextView.setVisibility(GONE);
            }
        }

        // Made visible before startLoading runs on it.
        if (mPayLoadingView != null) {
            mPayLoadingView.setVisibility(VISIBLE);
        }

        if (mPayHookIcon != null) {
            mPayHookIcon.setVisibility(GONE);
        }

        if (mPayLoadingView != null) {
            mPayLoadingView.startLoading();
        }
    }


}
