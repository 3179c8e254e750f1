/*
 * Builds a payment prompt card entirely in code. The card has an icon, a title and a content text
 * stacked in a top block, then a thin divider. Below the divider sits either a two-button row or
 * one full-width button. Every constructor calls initView, which creates all child views once;
 * later calls only change text, listeners, margins, visibility and background. The two preset
 * methods reuse the setters, give this view FrameLayout params with 15dp side margins, and end by
 * switching to the single-button footer.
 */
package ctrip.android.pay.business.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.foundation.util.ViewUtil;

public class CustomPromptDialog extends RelativeLayout {

    /**
     * All of these view fields are assigned in initView, which runs inside every constructor, so
     * they are set before any public method can be called.
     */
    private SVGImageView mSvgIcon = null;
    private TextView mTopTitleTv = null;
    private TextView mTopContentTv = null;

    private TextView mBottomLeftButton = null;
    private TextView mBottomRightButton = null;
    private TextView mBottomSingleButton = null;
    private LinearLayout mBottomLinearLayout = null;
    private View mMiddLineView = null;

    /**
     * Each constructor calls initView right after super, so the child views exist before the
     * caller sets text or listeners.
     */
    public CustomPromptDialog(final Context context) {
        super(context);
        this.initView();
    }

    public CustomPromptDialog(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public CustomPromptDialog(final Context context, final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    /**
     * Creates a divider tinted with color_99c4f5. An id of 0 leaves the view without an id, as for
     * the vertical divider between the two buttons. A nonzero id lets RelativeLayout BELOW rules
     * point at the divider.
     */
    private View getLineView(int id) {

        View lineView = new View(getContext());

        lineView.setBackgroundColor(getResources().getColor(R.color.color_99c4f5));

        if (id != 0) {
            lineView.setId(id);
        }

        return lineView;
    }

    /**
     * The order of steps matters. The top block gets its id before the divider's BELOW rule reads
     * it, and the divider gets its id before both footers use it. Both footers are placed BELOW
     * the same divider, so they share one slot and only one of them should be visible.
     */
    @SuppressLint("WrongConstant")
    @SuppressWarnings("deprecation")
    private void initView() {
        this.setBackgroundResource(R.drawable.pay_bg_quick_dialog);

        RelativeLayout.LayoutParams relativeLayoutParams = null;
        LinearLayout.LayoutParams linearLayoutParams = null;

        LinearLayout topLinearLayout = new LinearLayout(getContext());
        topLinearLayout.setOrientation(LinearLayout.VERTICAL);
        topLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Horizontal padding of DP_18 applies only to the top block, so the icon, title and
        // content are inset while the divider and buttons span the full width.
        topLinearLayout.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_18),
                0, getResources().getDimensionPixelOffset(R.dimen.DP_18), 0);
        mSvgIcon = new SVGImageView(getContext());
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The DP_32 margins around the icon are only the default; setViewWithFingerOpen replaces
        // them with DP_20 above and DP_10 below.
        linearLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_32);
        linearLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_32);
        topLinearLayout.addView(mSvgIcon, linearLayoutParams);

        mTopTitleTv = new TextView(getContext());
        mTopTitleTv.setTextAppearance(getContext(), R.style.pay_quiry_dialog_title_txt);
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
        topLinearLayout.addView(mTopTitleTv, linearLayoutParams);
        mTopContentTv = new TextView(getContext());
        mTopContentTv.setTextAppearance(getContext(), R.style.pay_quiry_dialog_content_txt);
        // 设置行间距
        mTopContentTv.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.DP_6), 0.8f);
        mTopContentTv.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_20);
        topLinearLayout.addView(mTopContentTv, linearLayoutParams);
        // The id must be set here because the divider's BELOW rule below reads it through getId().
        topLinearLayout.setId(R.id.pay_corner_background_top_view_id);
        relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.addView(topLinearLayout, relativeLayoutParams);

        mMiddLineView = getLineView(R.id.pay_corner_background_midd_line_view_id);
        // The divider is 2 raw pixels tall, not a dp value, so its physical thickness varies with
        // screen density.
        relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        relativeLayoutParams.addRule(RelativeLayout.BELOW, topLinearLayout.getId());
        this.addView(mMiddLineView, relativeLayoutParams);

        mBottomLinearLayout = new LinearLayout(getContext());
        // The row keeps LinearLayout's default horizontal orientation. Both buttons have width 0
        // and weight 1.0, so they split whatever the 2px divider leaves. For example, a 600px row
        // gives each button (600-2)/2 = 299px.
        mBottomLinearLayout.setGravity(Gravity.NO_GRAVITY);
        mBottomLeftButton = new TextView(getContext());
        mBottomLeftButton.setTextAppearance(getContext(), R.style.pay_quiry_dialog_button_txt);
        mBottomLeftButton.setGravity(Gravity.CENTER);
        linearLayoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        linearLayoutParams.gravity = Gravity.CENTER;
        mBottomLinearLayout.addView(mBottomLeftButton, linearLayoutParams);
        linearLayoutParams = new LinearLayout.LayoutParams(2,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mBottomLinearLayout.addView(getLineView(0), linearLayoutParams);
        mBottomRightButton = new TextView(getContext());
        mBottomRightButton.setTextAppearance(getContext(), R.style.pay_quiry_dialog_button_txt);
        mBottomRightButton.setGravity(Gravity.CENTER);
        linearLayoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        linearLayoutParams.gravity = Gravity.CENTER;
        mBottomLinearLayout.addView(mBottomRightButton, linearLayoutParams);
        // The row is DP_50 tall and visible by default. setBottomViewVisible(true) hides it in
        // favour of the single button.
        relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.DP_50));
        relativeLayoutParams.addRule(RelativeLayout.BELOW, mMiddLineView.getId());
        this.addView(mBottomLinearLayout, relativeLayoutParams);

        // The single button is DP_50 tall and anchored below the same divider as the row, so it
        // occupies the same footer slot.
        mBottomSingleButton = new TextView(getContext());
        mBottomSingleButton.setTextAppearance(getContext(), R.style.pay_quiry_dialog_button_txt);
        mBottomSingleButton.setGravity(Gravity.CENTER);
        relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.DP_50));
        relativeLayoutParams.addRule(RelativeLayout.BELOW, mMiddLineView.getId());
        this.addView(mBottomSingleButton, relativeLayoutParams);

        // Starting GONE means a newly built card shows the two-button row until
        // setBottomViewVisible(true) is called.
        mBottomSingleButton.setVisibility(View.GONE);
    }

    /**
     * 支付宝样式：只显示标题和单个按钮
     *
     * @param titleTxt
     * @param singleBtnTxt
     */
    public void addViewForAliPay(String titleTxt, String singleBtnTxt) {
        // Hides the icon and the content text, sets the title and the button text, and recolors
        // the button and the divider. It then shrinks the title margins and switches to the
        // single-button footer with the pay_auth_layout_bg background. Empty texts leave the
        // previous text unchanged.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.leftMargin = ViewUtil.INSTANCE.dp2px(15);
        lp.rightMargin = ViewUtil.INSTANCE.dp2px(15);
        this.setLayoutParams(lp);
        mSvgIcon.setVisibility(View.GONE);

        mTopContentTv.setVisibility(View.GONE);
        this.setTopTitleText(titleTxt);
        this.setBottomSingleButtonText(singleBtnTxt);
        if (null != mBottomSingleButton) {
            mBottomSingleButton.setTextColor(getResources().getColor(R.color.pay_auth_txt_color));
        }

        if (null != mMiddLineView) {
            mMiddLineView.setBackgroundColor(getResources().getColor(R.color.pay_auth_line_color));
        }

        // The cast holds because initView added the title to a LinearLayout with
        // LinearLayout.LayoutParams. Editing those params in place and setting them again applies
        // DP_10 above and below the title.
        LinearLayout.LayoutParams topTitleParams = (LinearLayout.LayoutParams) mTopTitleTv.getLayoutParams();
        topTitleParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
        topTitleParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
        mTopTitleTv.setLayoutParams(topTitleParams);

        this.setBottomViewVisible(true);
        this.setBackgroundResource(R.drawable.pay_auth_layout_bg);
    }

    /**
     * Shows a raw SVG icon DP_67 wide and DP_41 tall, with a title and a button label taken from
     * string resources. It then calls setViewWithFingerOpen(false), which hides the content text
     * and picks the common_bg_alert background.
     */
    public void addViewForFingerOpen() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.leftMargin = ViewUtil.INSTANCE.dp2px(15);
        lp.rightMargin = ViewUtil.INSTANCE.dp2px(15);
        this.setLayoutParams(lp);
        setSvgIcon(R.raw.pay_finger_open_success_svg,
                getResources().getColor(R.color.pay_icon_finger_open_color),
                getResources().getDimensionPixelOffset(R.dimen.DP_67),
                getResources().getDimensionPixelOffset(R.dimen.DP_41));

        this.setTopTitleText(getResources().getString(R.string.pay_finger_open_success_content));
        this.setBottomSingleButtonText(getResources().getString(R.string.pay_finger_open_btn_complete_content));

        this.setViewWithFingerOpen(false);
    }

    /**
     * 指纹开通样式：隐藏内容，只显示单个按钮
     *
     * @param flag 为true时使用认证背景
     */
    public void setViewWithFingerOpen(boolean flag) {

        // Hiding the content text leaves only the icon and the title above the divider.
        mTopContentTv.setVisibility(View.GONE);

        LinearLayout.LayoutParams svgIconParams = (LinearLayout.LayoutParams) mSvgIcon.getLayoutParams();
        svgIconParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_20);
        svgIconParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
        mSvgIcon.setLayoutParams(svgIconParams);

        // The background is set to common_bg_alert first and replaced only when flag is true. The
        // final background is therefore one of the two drawables, and the single-button footer is
        // shown in both cases.
        this.setBottomViewVisible(true);
        this.setBackgroundResource(R.drawable.common_bg_alert);
        if (flag) {
            this.setBackgroundResource(R.drawable.pay_auth_layout_bg);
        }
    }

    /**
     * Applies the paint color and then the SVG source. The given pixel width and height replace
     * the WRAP_CONTENT size set in initView.
     */
    public void setSvgIcon(int svgId, int color, int width, int height) {
        mSvgIcon.setSvgPaintColor(color);
        mSvgIcon.setSvgSrc(svgId, getContext());
        LinearLayout.LayoutParams topTitleParams = (LinearLayout.LayoutParams) mSvgIcon.getLayoutParams();
        topTitleParams.width = width;
        topTitleParams.height = height;
        mSvgIcon.setLayoutParams(topTitleParams);

    }

    /**
     * Null or empty text is ignored, so these text setters can never clear a view; the previous or
     * default text stays.
     */
    public void setTopTitleText(String titleTxt) {
        if (!TextUtils.isEmpty(titleTxt) && (null != mTopTitleTv)) {
            mTopTitleTv.setText(titleTxt);
        }
    }

    public void setTopContentText(String contentTxt) {
        if (!TextUtils.isEmpty(contentTxt) && (null != mTopContentTv)) {
            mTopContentTv.setText(contentTxt);
        }
    }

    public void setBottomLeftButtonText(String leftTxt) {
        if (!TextUtils.isEmpty(leftTxt) && (null != mBottomLeftButton)) {
            mBottomLeftButton.setText(leftTxt);
        }
    }

    /**
     * The listener is passed straight to the view, so passing null removes any earlier listener
     * from the left button.
     */
    public void setBottomLeftButtonClickListener(OnClickListener btnLeftClickListener) {
        if (null != mBottomLeftButton) {
            mBottomLeftButton.setOnClickListener(btnLeftClickListener);
        }
    }

    public void setBottomRightButtonText(String rightTxt) {
        if (!TextUtils.isEmpty(rightTxt) && (null != mBottomRightButton)) {
            mBottomRightButton.setText(rightTxt);
        }
    }

    /**
     * Same as the left button: null removes the right button's listener.
     */
    public void setBottomRightButtonClickListener(OnClickListener btnRightClickListener) {
        if (null != mBottomRightButton) {
            mBottomRightButton.setOnClickListener(btnRightClickListener);
        }
    }

    public void setBottomSingleButtonText(String singleTxt) {
        if (!TextUtils.isEmpty(singleTxt) && (null != mBottomSingleButton)) {
            mBottomSingleButton.setText(singleTxt);
        }
    }

    /**
     * The single button's listener only fires while the single-button footer is visible.
     */
    public void setBottomSingleButtonClickListener(OnClickListener btnSingleClickListener) {
        if (null != mBottomSingleButton) {
            mBottomSingleButton.setOnClickListener(btnSingleClickListener);
        }
    }

    /**
     * Exactly one footer is visible after each call: true shows the single button and hides the
     * two-button row, and false does the reverse.
     */
    public void setBottomViewVisible(boolean isSingleVisble) {
        mBottomLinearLayout.setVisibility(isSingleVisble ? View.GONE : View.VISIBLE);
        mBottomSingleButton.setVisibility(isSingleVisble ? View.VISIBLE : View.GONE);
    }
}
