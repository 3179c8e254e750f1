/*
 * Builds and drives one selectable row of a payment-method list. The left column holds an SVG or
 * bitmap icon plus a label, and the right column holds the payment name, subtitle, tag, balance,
 * under-text, union tip, a change action and a selected mark. createChildViews assembles that view
 * tree, and callers then configure it through the setters. Several setters read the shared
 * fromPopups and amountLimited flags to pick text styles, icon sizes and dimming, so those flags
 * must be set before the setters run. Bank cards go through setBindCardInfo, which picks a bundled
 * SVG, a bundled drawable or a loaded bitmap for the logo, and resetAll returns the row to a blank
 * state so the same instance can be filled again.
 */
package ctrip.android.pay.business.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.common.view.PayUnderTextView;
import ctrip.android.pay.business.utils.BankLogoHelper;
import ctrip.android.pay.business.utils.CardIconUtil;
import ctrip.android.pay.business.viewmodel.PayCardInfoWarpModel;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.CreditCardUtil;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.Views;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

public class PayBaseSelectInfoBar extends CtripInfoBar {
    /**
     * Assigned to changeIconView so that changeTextView can be placed RIGHT_OF it inside
     * changeLayout.
     */
    protected static final int CHANGE_ICON_ID = R.id.pay_select_info_bar_svg_change_icon_id;
    /**
     * Id given to labelTextView when createChildViews builds it.
     */
    protected static final int LABEL_TEXT_ID = R.id.pay_select_info_bar_label_txt_id;
    //是否受限额影响（置灰样式）
    protected boolean amountLimited = false;
    /**
     * Set by setBankCardAmountLimit and cleared by removeAmountLimit. It is read only when a style
     * or icon is applied, so views that are already styled keep their look until the relevant
     * setter runs again.
     */
    protected CtripTextView unionBankTipView;
    protected CtripTextView labelTextView;
    /**
     * Copied into new layout params for svgIcon on each setSvgIcon or setPngIcon call.
     * setFromPopups sets it to 0, which affects only icons set after that call.
     */
    protected int iconRightMargin = PayResourcesUtilKt.getDimensionPixelSize(R.dimen.DP_10);
    /**
     * When true, icons use the bank icon size dimension and the payment name uses the 18 styles.
     * When false, icons use iconSize and the name uses the 16 styles.
     */
    public boolean fromPopups = false;
    /**
     * Edge length of the square left icon when fromPopups is false, used by setBankIcon and
     * setPayTypeLogoSvg.
     */
    public int iconSize = PayResourcesUtilKt.getDimensionPixelSize(R.dimen.pay_type_select_item_default_icon_size);
    /**
     * Static, so it is shared by all instances: each createChildViews call replaces it, and
     * getBottomView returns the container of whichever instance ran that method last.
     */
    private static LinearLayout bottomView;
    protected TextView stageInstructionView;
    protected CtripTextView changeTextView;
    protected SVGImageView changeIconView;
    protected RelativeLayout valueLayout;
    protected CtripTextView payValueText;
    protected TextView subtitleView;
    protected CtripTextView tagView;
    protected CtripTextView balanceView;
    /**
     * Container that setTakeSpendTemporyRaise shows in place of the balance line;
     * hideTakeSpendRaise hides it.
     */
    protected View raiseLayout;
    //余额支付额外的替换
    protected PayTakeSpendTextView takeSpendRaiseView;
    protected PayUnderTextView underValueView;
    //限额
    protected TextView limitHintView;
    protected ImageView unionQuickImageView;
    //选中图标
    protected SVGImageView selectedIcon;
    protected SVGImageView svgIcon;
    protected RelativeLayout changeLayout;
    protected LinearLayout iconLayout;

    //入口 true为制式选择样式
    public void setFromPopups(boolean fromPopups) {
        this.fromPopups = fromPopups;
        // Zeroing the margin here leaves icons set earlier with their old margin, so call this
        // before setSvgIcon, setPngIcon or setBankIcon.
        this.iconRightMargin = 0;
    }

    public PayBaseSelectInfoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // The inherited arrow is switched off right after the superclass constructor. The shorter
        // constructors chain down to this one, passing null attrs and style 0.
        super(context, attrs, defStyleAttr);
        setHasArrow(false);
    }

    public PayBaseSelectInfoBar(Context context) {
        this(context, null);
    }

    public PayBaseSelectInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the tree. This bar holds iconLayout (svgIcon, then labelTextView) and a vertical
     * bottomView. bottomView holds a horizontal rowContainer (valueLayout, changeLayout,
     * selectedIcon) above the stage-instruction container. Optional pieces start out GONE and are
     * shown later by the setters.
     */
    @Override
    public void createChildViews() {
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelTextView = new CtripTextView(getContext());
        labelTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        labelTextView.setId(LABEL_TEXT_ID);
        iconLayout = new LinearLayout(getContext());
        iconLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(iconLayout, lp);
        svgIcon = new SVGImageView(getContext());
        iconLayout.addView(svgIcon);
        LinearLayout.LayoutParams template = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iconLayout.addView(labelTextView, template);
        svgIcon.setVisibility(GONE);
        // The static field is reassigned by every instance that builds its children.
        bottomView = new LinearLayout(getContext());
        LinearLayout.LayoutParams bottomContainer = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomView.setOrientation(LinearLayout.VERTICAL);
        addView(bottomView, bottomContainer);
        LinearLayout rowContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams rowContainerLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        rowContainer.setGravity(Gravity.CENTER_VERTICAL);
        bottomView.addView(rowContainer, rowContainerLp);
        LinearLayout stageInstructionContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams siContainerLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        stageInstructionView = new TextView(getContext());
        stageInstructionView.setVisibility(GONE);
        stageInstructionView.setEllipsize(TextUtils.TruncateAt.END);
        stageInstructionView.setSingleLine(true);
        stageInstructionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        stageInstructionView.setTextColor(PayResourcesUtilKt.getColor(R.color.pay_color_FF6231));
        // The 12dp orange-styled text gets 6dp horizontal and 2dp vertical padding inside its
        // background drawable. It stays on one line and ends in an ellipsis when too long.
        stageInstructionView.setPadding(DeviceUtil.getPixelFromDip(6f),
                DeviceUtil.getPixelFromDip(2f),
                DeviceUtil.getPixelFromDip(6f),
                DeviceUtil.getPixelFromDip(2f));
        stageInstructionView.setBackground(PayResourcesUtilKt.getDrawable(R.drawable.pay_stage_instruction_drawable));
        LinearLayout.LayoutParams siLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The 15dp right margin keeps the badge away from whatever follows it in its container.
        siLayoutParams.rightMargin = DeviceUtil.getPixelFromDip(15f);
        stageInstructionContainer.addView(stageInstructionView, siLayoutParams);
        bottomView.addView(stageInstructionContainer, siContainerLp);

        // Inflated with a null parent, so the root params in the XML are dropped. Its params come
        // from the addView into rowContainer below, and later from setLabelWidth or
        // resetLayoutParams.
        valueLayout = (RelativeLayout)LayoutInflater
                .from(getContext()).inflate(R.layout.pay_selectbar_child, null);
        //title
        payValueText = (CtripTextView)valueLayout.findViewById(R.id.payName);
        payValueText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The name wraps to at most two lines unless setmPayValueTextAndLine switches it to
        // single-line mode.
        payValueText.setMaxLines(2);
        payValueText.setLineSpacing(3.4f, 1f);
        subtitleView = (TextView) valueLayout.findViewById(R.id.pay_type_subtitle_right);
        balanceView = (CtripTextView) valueLayout.findViewById(R.id.tv_balance);
        //余额支付的额外的替换
        raiseLayout = valueLayout.findViewById(R.id.pay_raise_layout);
        takeSpendRaiseView = (PayTakeSpendTextView)valueLayout.findViewById(R.id.pay_tv_takespend_rasie);
        unionBankTipView = (CtripTextView)valueLayout.findViewById(R.id.unionBankTip);
        unionBankTipView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        unionBankTipView.setText("");
        // The union logo is attached as a compound drawable, while the tip text stays empty and
        // hidden until setUnionBankTipText is called.
        unionBankTipView.setCompoundDrawable(getResources().getDrawable(R.drawable.pay_ico_unionpay), 2, 0, 0);
        unionBankTipView.setVisibility(GONE);
        //标签
        tagView = (CtripTextView) valueLayout.findViewById(R.id.tag);
        tagView.setVisibility(GONE);
        underValueView = (PayUnderTextView) valueLayout.findViewById(R.id.underText);
        unionQuickImageView = (ImageView)valueLayout.findViewById(R.id.union_quick_image_view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rowContainer.addView(valueLayout, layoutParams);
        //更换
        changeLayout = new RelativeLayout(getContext());
        // The icon box is 15dp square, and the text beside it is laid out RIGHT_OF it, which
        // depends on the CHANGE_ICON_ID assigned below.
        RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(
                (int)getResources().getDimension(R.dimen.dimen_15dp),
                (int)getResources().getDimension(R.dimen.dimen_15dp));
        changeIconView = new SVGImageView(getContext());
        changeIconView.setSvgPaintColor(getResources().getColor(R.color.pay_btn_arrow_blue));
        changeIconView.setSvgSrc(R.raw.pay_btn_change,getContext());
        changeIconView.setId(PayBaseSelectInfoBar.CHANGE_ICON_ID);
        arrowLayoutParams.rightMargin = 5;
        arrowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        changeLayout.addView(changeIconView, arrowLayoutParams);
        changeTextView = new CtripTextView(getContext());
        changeTextView.setGravity(Gravity.CENTER_VERTICAL);
        changeTextView.setText("更换");
        changeTextView.setTextAppearance(getContext(), R.style.pay_text_15_1491cf);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.RIGHT_OF, changeIconView.getId());
        changeLayout.addView(changeTextView, textLayoutParams);
        LinearLayout.LayoutParams proxyLayoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rowContainer.addView(changeLayout, proxyLayoutParams);
        // The selected mark sits at the end of the row at 15dp and stays hidden until
        // setHasSelected(true) or a choice style shows it. setPayTypeChoice later resizes it to
        // 20dp.
        selectedIcon = new SVGImageView(getContext());
        LinearLayout.LayoutParams resultLayoutParams = new LinearLayout.LayoutParams(PayResourcesUtilKt.getDimensionPixelSize(R.dimen.dimen_15dp),
                PayResourcesUtilKt.getDimensionPixelSize(R.dimen.dimen_15dp));
        rowContainer.addView(selectedIcon, resultLayoutParams);
        selectedIcon.setImageResource(R.drawable.pay_ico_choosen);
        selectedIcon.setVisibility(GONE);
        // This lookup runs last, after valueLayout has been attached under this bar, so it can
        // reach views inside the inflated layout.
        limitHintView = (TextView) findViewById(R.id.pay_select_hint);
    }
    /**
     * Returns the static container, i.e. the bottomView of the most recent instance to run
     * createChildViews, not one tied to any particular row.
     */
    public static LinearLayout getBottomView() {
        return bottomView;
    }
    /**
     * Shows the SVG icon in the left column. colorIsResolved true means colorId is already a color
     * value; false means it is a color resource resolved here. An alpha of 0 leaves the current
     * alpha unchanged, so pass a nonzero value to set it. Any compound drawable on the label is
     * dropped so an older label icon does not show beside the SVG.
     */
    public void setSvgIcon(float alpha, int svgId, int colorId, int pxIconWidth, int pxIconHeight, boolean colorIsResolved) {
        svgIcon.setVisibility(VISIBLE);
        if (colorIsResolved){
            svgIcon.setSvgPaintColor(colorId);
        } else {
            svgIcon.setSvgPaintColor(getResources().getColor(colorId));
        }
        svgIcon.setSvgSrc(svgId , getContext());
        if (alpha != 0){
            svgIcon.setAlpha(alpha);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pxIconWidth,pxIconHeight);
        layoutParams.rightMargin = iconRightMargin;
        svgIcon.setLayoutParams(layoutParams);
        if (labelTextView != null && labelTextView.getCompoundDrawables().length > 0) {
            labelTextView.setCompoundDrawable(null);
        }
    }

    public void setAfterNameImage(int drawableId){
        // A nonzero drawable id shows that image after the name; an id of 0 hides the view.
        if(unionQuickImageView != null && drawableId != 0){
            unionQuickImageView.setImageResource(drawableId);
            unionQuickImageView.setVisibility(VISIBLE);
        } else {
            unionQuickImageView.setVisibility(GONE);
        }
    }

    /**
     * Same as the six-argument form but takes a color resource and leaves the alpha as it is.
     */
    public void setSvgIcon(int svgId, int colorId, int pxIconWidth, int pxIconHeight) {
        svgIcon.setVisibility(VISIBLE);
        svgIcon.setSvgPaintColor(getResources().getColor(colorId));
        svgIcon.setSvgSrc(svgId, getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pxIconWidth,pxIconHeight);
        layoutParams.rightMargin = iconRightMargin;
        svgIcon.setLayoutParams(layoutParams);
        if (labelTextView != null && labelTextView.getCompoundDrawables().length > 0) {
            labelTextView.setCompoundDrawable(null);
        }
    }
    /**
     * Drawable counterpart of setSvgIcon. It draws into the same svgIcon view with the same margin
     * and the same clearing of the label drawable.
     */
    public void setPngIcon(Drawable drawable,int pxIconWidth, int pxIconHeight) {
        svgIcon.setVisibility(VISIBLE);
        svgIcon.setImageDrawable(drawable);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pxIconWidth,pxIconHeight);
        layoutParams.rightMargin = iconRightMargin;
        svgIcon.setLayoutParams(layoutParams);
        if (labelTextView != null && labelTextView.getCompoundDrawables().length > 0) {
            labelTextView.setCompoundDrawable(null);
        }
    }
    @Deprecated //PayBaseSelectInfoBar里，如果要设置左边的图片，使用setSvgIcon和setPngIcon方法
    @Override
    public void setIconDrawable(Drawable drawable, int iconWidth, int iconHeight) {
        // After the inherited setter runs, svgIcon is hidden so only one left icon shows at a
        // time.
        super.setIconDrawable(drawable, iconWidth, iconHeight);
        if (svgIcon.getVisibility() == VISIBLE) {
            svgIcon.setVisibility(GONE);
        }
    }
    public void setHasSelected(boolean hasSelected) {
        // Does nothing before selectedIcon exists or in a layout preview (isInEditMode). Otherwise
        // true shows the mark and false hides it.
        if (selectedIcon == null){
            return;
        }
        if (isInEditMode()){
            return;
        }
        if (hasSelected) {
            selectedIcon.setVisibility(VISIBLE);
        } else {
            selectedIcon.setVisibility(GONE);
        }
    }
    /**
     * Picks one of four styles from the two flags: fromPopups selects the 18 size over the 16, and
     * amountLimited selects the a40 variant. For example, fromPopups true with amountLimited false
     * gives pay_18_333333. setmPayValueTextAndLine applies the result.
     */
    protected int getPayValueStyle() {
        if (fromPopups && amountLimited) {
            return R.style.pay_text_18_333333_a40;
        } else if (fromPopups && !amountLimited) {
            return R.style.pay_18_333333;
        } else if (amountLimited) {
            return R.style.pay_16_333333_a40;
        } else {
            return R.style.pay_16_333333;
        }
    }
    /**
     * Same flag table for secondary text, all at size 14. Both limited branches return
     * pay_14_333333_a40, and the two unlimited branches differ only in the resource returned.
     */
    public int getSubTextStyle() {
        if (fromPopups && amountLimited) {
            return R.style.pay_14_333333_a40;
        } else if (fromPopups && !amountLimited) {
            return R.style.text_14_333333;
        } else if (amountLimited) {
            return R.style.pay_14_333333_a40;
        } else {
            return R.style.pay_text_14_333333;
        }
    }
    public void setHasChange(boolean hasChange) {
        // Skipped in a layout preview. It toggles the change icon and its text together as one
        // group.
        if (isInEditMode()) return;
        if (hasChange) {
            changeLayout.setVisibility(VISIBLE);
        } else {
            changeLayout.setVisibility(GONE);
        }
    }

    public void setShowSamsungUnionQuick(boolean show){
        // Skipped in a layout preview and when the image view is absent.
        if (isInEditMode()) return;
        if(unionQuickImageView != null){
            if(show){
                unionQuickImageView.setVisibility(VISIBLE);
            } else {
                unionQuickImageView.setVisibility(GONE);
            }
        }
    }

    /**
     * Shows the change group with the tint and text style from CodeBasedThemeHelper, then shows
     * the choice mark with a 25dp left margin. setSingleChoiceStyle hides the change group and
     * uses 15dp instead.
     */
    public void setChangeChoiceStyle() {
        changeIconView.setVisibility(VISIBLE);
        changeTextView.setVisibility(VISIBLE);
        int colorId = PayResourcesUtilKt.getColor(CodeBasedThemeHelper.getResId(5));
        changeIconView.setSvgPaintColor(colorId);
        changeIconView.setSvgSrc(R.raw.pay_btn_change, getContext());
        changeIconView.setAlpha(0.9f);
        TextViewCompat.setTextAppearance(changeTextView, CodeBasedThemeHelper.getStyleId(5));
        setHasChange(true);
        setPayTypeChoice(DeviceUtil.getPixelFromDip(25f));
    }
    public void setSingleChoiceStyle() {
        setHasChange(false);
        setPayTypeChoice(DeviceUtil.getPixelFromDip(15f));
    }
    /**
     * Edits selectedIcon's existing params into a 20dp square with the given left margin and calls
     * requestLayout to apply them. It then swaps in the choice drawable at 0.9 alpha and shows it.
     * If the icon has no params, only the image, alpha and visibility change.
     */
    private void setPayTypeChoice(int marginLeftValue) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) selectedIcon.getLayoutParams();
        if(layoutParams != null) {
            layoutParams.leftMargin = marginLeftValue;
            layoutParams.height = DeviceUtil.getPixelFromDip(20f);
            layoutParams.width = layoutParams.height;
            selectedIcon.requestLayout();
        }
        selectedIcon.setImageResource(R.drawable.pay_business_type_choice_icon);
        selectedIcon.setAlpha(0.9f);
        selectedIcon.setVisibility(VISIBLE);
    }

    public void setPayTypeChoiceAlpha(boolean isDisabled) {
        // A disabled row gets 0.4; otherwise the mark goes back to 0.9, the value setPayTypeChoice
        // applies.
        if (isDisabled) {
            selectedIcon.setAlpha(0.4f);
        } else {
            selectedIcon.setAlpha(0.9f);
        }
    }

    //支付方式
    public void setmPayValueText(CharSequence mPayValueText) {
        // Sets the text as given and shows it without touching the style. Use
        // setmPayValueTextAndLine when the flag-based style is needed.
        if (payValueText != null) {
            payValueText.setText(mPayValueText);
            payValueText.setVisibility(VISIBLE);
        }
    }
    //支付方式 且该显示几行
    public void setmPayValueTextAndLine(final CharSequence text, boolean showSingleLine) {
        // Applies the flag-driven style before setting the text. With showSingleLine, ellipsizing
        // is turned off and the text forced onto one line. The width is then read in a posted
        // runnable, after measurement, and passed with the text to Views.decreaseFontSize. Read
        // earlier, an unmeasured view reports a width of 0.
        if (payValueText != null) {
            int style = getPayValueStyle();
            payValueText.setTextAppearance(getContext(), style);
            payValueText.setText(text);
            if (showSingleLine) {
                payValueText.setEllipsize(null);
                payValueText.setSingleLine();
                payValueText.post(new Runnable() {
                    @Override
                    public void run() {
                        final int maxTextSize = 1;
                        int maxWidth = payValueText.getMeasuredWidth();
                        Views.decreaseFontSize(payValueText, text, maxTextSize, maxWidth);
                    }
                });
            }
        }
    }
    public void setmTagTextVisibility(int visibility) {
        // Null-safe visibility setter shared by the tag setters and resetAll.
        if (tagView != null) {
            tagView.setVisibility(visibility);
        }
    }

    public void setThirdTagText(CharSequence text) {
        // Styles the tag as a title badge: background drawable, 10dp left margin, no top margin,
        // centered text; then shows it. It edits the existing params in place, which must be
        // RelativeLayout params for the cast to succeed.
        if (tagView != null) {
            tagView.setText(text);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagView.getLayoutParams();
            tagView.setBackgroundResource(R.drawable.pay_type_title_tag_bg);
            layoutParams.leftMargin = DeviceUtil.getPixelFromDip(10f);
            layoutParams.topMargin = DeviceUtil.getPixelFromDip(0f);
            tagView.setGravity(Gravity.CENTER);
            tagView.setLayoutParams(layoutParams);
            setmTagTextVisibility(VISIBLE);
        }
    }

    //副标题
    public void setSubtitle(final CharSequence subtitle) {
        // Shows the subtitle with no background. Its room is known only after layout, so a posted
        // runnable computes it as the grandparent's width minus the name's width and the
        // subtitle's side margins, e.g. 320 - 200 - 8 - 12 = 100 px. The subtitle is then passed
        // with that width to Views.decreaseFontSize.
        subtitleView.setText(subtitle);
        subtitleView.setBackground(null);
        subtitleView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup topLayout = (ViewGroup) subtitleView.getParent().getParent();
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) subtitleView.getLayoutParams();
                final int maxTextSize = 1;
                int maxWidth = topLayout.getWidth() - payValueText.getWidth()
                    - marginLayoutParams.leftMargin - marginLayoutParams.rightMargin;
                Views.decreaseFontSize(subtitleView, subtitle, maxTextSize, maxWidth);
            }
        });
        subtitleView.setVisibility(VISIBLE);
    }

    public void setmUnderValueTextVisibility(int visibility) {
        if (underValueView != null) underValueView.setVisibility(visibility);
    }

    //其他支付方式
    public void setmUnderValueText(CharSequence text) {
        // Sets the text and shows the line; setmUnderValueTextVisibility changes visibility on its
        // own.
        if (underValueView != null) {
            underValueView.setText(text);
            underValueView.setVisibility(VISIBLE);
        }
    }

    public boolean getmUnderValueVisibility(){
        // Only VISIBLE counts: INVISIBLE and GONE both return false.
        return underValueView.getVisibility() == VISIBLE;
    }

    public void setBalanceValueTextVisibility(int visibility) {
        if (balanceView != null) balanceView.setVisibility(visibility);
    }
    //余额支付的余额
    public void setBalanceText(CharSequence text) {
        // Shows the text as given and leaves the alpha wherever the callers or resetBalance last
        // set it.
        if (balanceView != null) {
            balanceView.setText(text);
            balanceView.setVisibility(VISIBLE);
        }
    }
    //文字区域宽
    @Override
    public void setLabelWidth(int width) {
        // Gives the icon column a fixed width. valueLayout gets width 0 with weight 1, so it takes
        // whatever is left of rowContainer. resetLayoutParams undoes both by restoring
        // wrap_content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        iconLayout.setLayoutParams(layoutParams);
        layoutParams = new LinearLayout.LayoutParams(0,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        valueLayout.setLayoutParams(layoutParams);
    }
    @Override
    public void setValueGravity(int gravity) {
        // The inherited gravity setter is redirected to valueLayout, which holds the value views.
        valueLayout.setGravity(gravity);
    }
    //设置icon图标
    public void setIconLayoutType(int iconSizeType) {
        // Anchors iconLayout at the top. For the three handled codes it adds a top padding that
        // centres the icon in the row's minimum height. Each case pairs an icon-size dimension
        // with a min-height dimension minus the bar's own vertical padding. Any other code changes
        // only the gravity.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        switch (iconSizeType) {
            case 4098:
                adjustIconPadding(getResources().
                                getDimensionPixelSize(
                                        R.dimen.pay_type_select_item_bank_icon_size),
                        getResources().getDimensionPixelSize(
                                R
                                        .dimen.pay_type_select_item_min_height) -
                                getPaddingTop() - getPaddingBottom());
                break;
            case 4096:
                adjustIconPadding(getResources().
                                getDimensionPixelSize(
                                        R.dimen.pay_type_select_item_default_icon_size),
                        getResources().getDimensionPixelSize(
                                R
                                        .dimen.pay_type_select_item_default_min_height) -
                                getPaddingTop() - getPaddingBottom());
                break;
            case 4097:
                adjustIconPadding(getResources().
                                getDimensionPixelSize(
                                        R.dimen.pay_type_select_item_third_icon_size),
                        getResources().getDimensionPixelSize(
                                R
                                        .dimen.pay_type_select_item_min_height) -
                                getPaddingTop() - getPaddingBottom());
                break;
        }
        iconLayout.setLayoutParams(layoutParams);
    }
    /**
     * Top padding is half the leftover height, with the caller having already removed the bar's
     * padding. For example, a height of 40 and an icon of 24 give (40 - 24) / 2 = 8; integer
     * division drops any odd pixel.
     */
    protected void adjustIconPadding(int iconDrawableWidth, int iconLayoutHeight) {
        int paddingTop = (iconLayoutHeight - iconDrawableWidth) / 2;
        iconLayout.setPadding(0, paddingTop, 0, 0);
    }
    //银行的情况
    public void setBankLogoUrl(String resDir, String bankCode) {
        // Builds the path from the directory and bank code, e.g. resDir "img/" and code "X1" give
        // "img/pay_ico_bank_X1.png", and loads it through CtripImageLoader. A failed load falls
        // back to the default bank drawable. A completed load passes its bitmap, and setBankIcon
        // also uses the default if that bitmap is null.
        String path = resDir + "pay_ico_bank_" + bankCode + ".png";
        CtripImageLoader.getInstance().loadBitmap(path, null,
                new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String s, ImageView
                            imageView) {
                    }

                    @Override
                    public void onLoadingFailed(String s, ImageView
                            imageView, Throwable throwable) {
                        setBankIcon(R.drawable.pay_ico_bank_default, null);
                    }

                    @Override
                    public void onLoadingComplete(String s, ImageView
                            imageView, Bitmap bitmap) {
                        setBankIcon(R.drawable.pay_ico_bank_default, bitmap);
                    }
                });
    }
    //使用这个设置左边的图标
    protected void setBankIcon(int defaultBCodeID, Bitmap bitmapICodeID) {
        // Clears the label text and uses the bitmap if one is given, else the resource. Alpha is
        // set to 102 of 255 when limited, otherwise 255. mutate() keeps that alpha off other users
        // of the same resource drawable. In popups the icon goes into svgIcon at bank icon size;
        // otherwise it goes through the inherited setIconDrawable at iconSize, which hides
        // svgIcon.
        if (labelTextView != null) {
            labelTextView.setText("");
            Drawable drawable;
            if (bitmapICodeID != null) {
                drawable = new BitmapDrawable(getResources(), bitmapICodeID);
            } else {
                drawable = getResources().getDrawable(defaultBCodeID);
            }
            if (amountLimited) {
                drawable.mutate().setAlpha(102);
            } else {
                drawable.mutate().setAlpha(255);
            }
            if (fromPopups) {
                int imageWidth = getResources().getDimensionPixelSize(R.dimen
                        .pay_type_select_item_bank_icon_size);
                setPngIcon(drawable, imageWidth, imageWidth);
            } else {
                setIconDrawable(drawable, iconSize, iconSize);
            }
        }
    }

    public void setPayTypeLogoSvg(int svgId, int colorId, boolean colorIsResolved) {
        // Clears the label text and shows an SVG logo sized by fromPopups, at alpha 0.5 when
        // limited and 1 otherwise. Both values are nonzero, so setSvgIcon always applies them.
        // Nothing happens before labelTextView exists.
        if (labelTextView != null) {
            labelTextView.setText("");
            int imageWidth;
            if (fromPopups) {
                imageWidth  = getResources().getDimensionPixelSize(R.dimen
                        .pay_type_select_item_bank_icon_size);
            } else {
                imageWidth = iconSize;
            }
            setSvgIcon(amountLimited ? 0.5f : 1f, svgId,
                    colorId, imageWidth, imageWidth, colorIsResolved);
        }
    }

    //设置一些信息
    public void setUnionBankTipVisibility(boolean show) {
        if (unionBankTipView != null) {
            unionBankTipView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setUnionBankTipText(String text) {
        if (unionBankTipView != null) {
            unionBankTipView.setText(text);
            unionBankTipView.setVisibility(VISIBLE);
        }
    }
    public void setUnionBankTipViewStyle(int id) {
        // Changes only the text style; the tip's text and visibility stay as they are.
        if (unionBankTipView != null) {
            unionBankTipView.setTextAppearance(getContext(), id);
        }
    }
    //银行卡支付的限额
    public void setBankCardAmountLimit(String message) {
        // Shows the message and sets amountLimited. Only setters called afterwards pick up the
        // dimmed styles and icon alpha, so call this before setBindCardInfo or the logo setters.
        limitHintView.setVisibility(VISIBLE);
        limitHintView.setText(message);
        amountLimited = true;
    }
    //移除限额
    public void removeAmountLimit() {
        // Hides the hint and clears the flag; styles that were already applied are not restored
        // here.
        limitHintView.setVisibility(GONE);
        amountLimited = false;
    }
    public void setSwitchModelStyle(Context context, String title) {
        // Dims the icon, label, after-name image, payment name, subtitle and under-text to 0.4,
        // and hides the tag. When title is empty, the under-text falls back to the
        // pay_system_error_with_third string, styled text_14_333333 over its full length.
        svgIcon.setAlpha(0.4f);
        labelTextView.setAlpha(0.4f);
        unionQuickImageView.setAlpha(0.4f);
        String discordanceCardUnderTxt = TextUtils.isEmpty(title) ? getResources().getString(R.string.pay_system_error_with_third) : title;
        SpannableString spannableUnderTxt = new SpannableString(discordanceCardUnderTxt);
        spannableUnderTxt.setSpan(new TextAppearanceSpan(context, R.style.text_14_333333), 0, spannableUnderTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setmUnderValueText(spannableUnderTxt);
        underValueView.setVisibility(VISIBLE);
        underValueView.setAlpha(0.4f);
        tagView.setVisibility(GONE);
        payValueText.setVisibility(VISIBLE);
        payValueText.setAlpha(0.4f);
        subtitleView.setAlpha(0.4f);
    }

    public void setUnUseModelStyle(Context context, String balanceTip) {
        // Passing -1 selects the default tip style, because setDisabledStyle treats any negative
        // id as pay_text_12_000000.
        setDisabledStyle(context, balanceTip, -1);
    }

    public void setDisabledStyle(Context context, String balanceTip, int modelStyleId) {
        // Dims the icon, label, name and subtitle to 0.4, and hides the tag and under-text. A null
        // or empty tip hides the balance line. Otherwise the tip is styled with modelStyleId, or
        // with pay_text_12_000000 when that id is negative, and shown at 0.4.
        svgIcon.setAlpha(0.4f);
        labelTextView.setAlpha(0.4f);
        if (TextUtils.isEmpty(balanceTip)) {
            balanceView.setVisibility((GONE));
        } else {
            SpannableString spannableString = new SpannableString(balanceTip);
            if (modelStyleId < 0) {
                spannableString.setSpan(new TextAppearanceSpan(context, R.style.pay_text_12_000000), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new TextAppearanceSpan(context, modelStyleId), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setBalanceText(spannableString);
            balanceView.setVisibility(VISIBLE);
            balanceView.setAlpha(0.4f);
        }
        payValueText.setVisibility(VISIBLE);
        payValueText.setAlpha(0.4f);
        tagView.setVisibility(View.GONE);
        underValueView.setVisibility(View.GONE);
        subtitleView.setAlpha(0.4f);
    }

    public void setBalanceValueText(String balance, String localCurrency, long exchangeAmount) {
        svgIcon.setAlpha(255);
        // Restores the label and name to full opacity and keeps the balance line at 0.4. The line
        // shows balance, currency and the formatted exchangeAmount joined with no separators,
        // styled pay_text_12_333333 over the whole string.
        labelTextView.setAlpha(1f);
        balanceView.setAlpha(0.4f);
        payValueText.setAlpha(1f);
        setBalanceValueTextVisibility(VISIBLE);
        StringBuilder builder = new StringBuilder();
        builder.append(balance).append(localCurrency).append(PayAmountUtilsKt.toDecimalString(exchangeAmount));
        SpannableString spanText = new SpannableString(builder.toString());
        spanText.setSpan(new TextAppearanceSpan(
                getContext(), R.style.pay_text_12_333333)
                , 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceView.setText(spanText);
    }
    public void setTakeSpendTemporyRaise(FinanceExtendPayWayInformationModel payWayInformationModel) {
        // Same opacity handling as setBalanceValueText, but it hides the balance line and shows
        // raiseLayout with the model's overDraftText. The model is dereferenced directly, so it
        // must not be null.
        svgIcon.setAlpha(255);
        labelTextView.setAlpha(1f);
        balanceView.setAlpha(0.4f);
        payValueText.setAlpha(1f);
        setBalanceValueTextVisibility(View.GONE);
        raiseLayout.setVisibility(VISIBLE);
        takeSpendRaiseView.setText(payWayInformationModel.overDraftText);
    }

    public void setTakeSpendTemporyRaiseVisibility(int visibility) {
        if (raiseLayout != null) {
            raiseLayout.setVisibility(visibility);
        }
    }

    public void setSelectPayType(PayInfoModel selectedPayInfoModel, PayInfoModel currentPayInfoModel) {
        // A null on either side clears the mark. When the selectPayType values match, any type
        // other than 2 counts as selected. Type 2 also needs both card models present and
        // CreditCardUtil.isSamesCardinfoId to accept their cardInfoId values. For example, two
        // type-2 models whose cards share an id mark the row, while a type-2 model without a card
        // leaves it unmarked.
        boolean isSelected = false;
        if (selectedPayInfoModel == null || currentPayInfoModel == null) {
            setHasSelected(isSelected);
            return;
        }
        if (selectedPayInfoModel.selectPayType == currentPayInfoModel.selectPayType) {
            // 2: 银行卡支付，需比较所选卡
            if (selectedPayInfoModel.selectPayType != 2) {
                isSelected = true;
            }
            if (selectedPayInfoModel.selectPayType == 2
                    && selectedPayInfoModel.selectCardModel != null
                    && currentPayInfoModel.selectCardModel != null
                    && CreditCardUtil.isSamesCardinfoId(
                    selectedPayInfoModel.selectCardModel.cardInfoId,
                    currentPayInfoModel.selectCardModel.cardInfoId,
                    true)) {
                isSelected = true;
            }
        }
        setHasSelected(isSelected);
    }


    //银行卡支付的角标
    protected void setBankTagText(String text) {
        // Restyles the shared tagView as a small bank badge: 10sp text, 6dp left and 4dp top
        // margin, 3dp by 1dp padding. setThirdTagText edits the same view, so any property one
        // setter leaves alone keeps the value the other set.
        if (tagView != null) {
            tagView.setText(text);
            tagView.setTextColor(getResources().getColor(R.color.pay_color_f24c16));
            tagView.setTextSize(10f);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagView.getLayoutParams();
            tagView.setBackgroundResource(R.drawable.pay_bank_tag);
            layoutParams.leftMargin = DeviceUtil.getPixelFromDip(6f);
            layoutParams.topMargin = DeviceUtil.getPixelFromDip(4f);
            layoutParams.bottomMargin = 0;
            tagView.setGravity(Gravity.CENTER);
            tagView.setPadding(DeviceUtil.getPixelFromDip(3f), DeviceUtil.getPixelFromDip(1f), DeviceUtil.getPixelFromDip(3f), DeviceUtil.getPixelFromDip(1f));
            tagView.setLayoutParams(layoutParams);
            tagView.setVisibility(VISIBLE);
        }
    }

    protected void dimVisibleContent() {
        // Dims only views that are currently VISIBLE; hidden ones keep their alpha for when they
        // are shown again.
        if (payValueText != null && payValueText.getVisibility() == VISIBLE) payValueText.setAlpha(0.4f);
        if (underValueView != null && underValueView.getVisibility() == VISIBLE)
            underValueView.setAlpha(0.4f);
        if (svgIcon != null && svgIcon.getVisibility() == VISIBLE) svgIcon.setAlpha(0.4f);
    }

    //最多保留5个字
    protected SpannableString buildShortTagText(String text) {
        // Keeps the first 5 chars, so "ABCDEFG" becomes "ABCDE", and styles the result
        // pay_text_10_ffffff. Null or empty input returns null.
        SpannableString ss;
        if (!StringUtil.emptyOrNull(text)) {
            if (text.length() > 5) {
                text = text.substring(0, 5);
            }
            ss = new SpannableString(text);
            ss.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_text_10_ffffff), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss = null;
        }
        return ss;
    }

    //最多保留7个字
    protected SpannableString buildLongTagText(String text) {
        // Same as buildShortTagText but with a limit of 7 chars.
        SpannableString ss;
        if (!StringUtil.emptyOrNull(text)) {
            if (text.length() > 7) {
                text = text.substring(0, 7);
            }
            ss = new SpannableString(text);
            ss.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_text_10_ffffff), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss = null;
        }
        return ss;
    }

    protected SpannableString buildHighlightText(String text) {
        // Returns text in pay_text_13_ff6600, or null for null or empty input.
        return buildStyledText(text, R.style.pay_text_13_ff6600);
    }

    protected SpannableString buildStyledText(String text, int id) {
        // Spans the whole text with the given style. For null or empty text it returns null rather
        // than an empty span, so callers must check the result.
        SpannableString ss;
        if (!StringUtil.emptyOrNull(text)) {
            ss = new SpannableString(text);
            ss.setSpan(new TextAppearanceSpan(getContext(), id), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss = null;
        }
        return ss;
    }

    public void setBindCardInfo(BindCardInformationModel bindCardInformationModel, String url) {
        // Fills the row from a bound card; a null model leaves the row untouched. Text styles
        // follow amountLimited, so set the limit first. An empty card name hides the whole bar,
        // and a null styled number hides the under-text line.
        if (bindCardInformationModel == null) return;
        setShowSamsungUnionQuick(false);
        PayCardInfoWarpModel cardInfoWarpModel = new PayCardInfoWarpModel(bindCardInformationModel);
        String cardName = cardInfoWarpModel.getCardName();
        SpannableString cardNumber = buildStyledText(
                CreditCardUtil.getCardNumToShow(bindCardInformationModel.cardNumber, false),
                amountLimited ? R.style.pay_text_15_000000_a40 : R.style.pay_text_15_000000_a100);
        if (amountLimited) {
            setUnionBankTipViewStyle(R.style.pay_text_14_666666_a40);
        } else {
            setUnionBankTipViewStyle(R.style.pay_text_14_666666);
        }
        if (!StringUtil.emptyOrNull(cardName)) {
            setVisibility(VISIBLE);
            SpannableString subTitleSpan= new SpannableString(cardName);
            if (amountLimited) {
                subTitleSpan.setSpan(new TextAppearanceSpan(getContext(),
                        R.style.pay_text_17_000000_a40)
                        , 0, cardName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                subTitleSpan.setSpan(new TextAppearanceSpan(getContext(),
                        R.style.pay_text_17_000000)
                        , 0, cardName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setmPayValueText(subTitleSpan);
        } else {
            setVisibility(GONE);
        }
        if (cardNumber != null) {
            setmUnderValueText(cardNumber);
            setmUnderValueTextVisibility(VISIBLE);
        } else {
            setmUnderValueTextVisibility(GONE);
        }
        // A result of -1 means there is no bundled logo, so the image is loaded from url by bank
        // code. SVG logos are tinted with the color from CardIconUtil, which is already a color
        // value, hence true. Other drawables go through setBankIcon.
        int res = BankLogoHelper.Companion.getBankLogoResId(bindCardInformationModel.bankcode);
        if (res == -1) {
            setBankLogoUrl(url, bindCardInformationModel.bankcode);
        } else {
            if (BankLogoHelper.Companion.isSvgLogo(res)) {
                setPayTypeLogoSvg(res, CardIconUtil
                        .getBankLogoSvgColor(res, getContext()), true);
            } else {
                setBankIcon(res, null);
            }
        }
    }

    public void setStageInstruction(String instruction) {
        if (stageInstructionView != null) {
            // Null or empty text hides the instruction instead of showing an empty badge.
            if (!TextUtils.isEmpty(instruction)) {
                stageInstructionView.setText(instruction);
                stageInstructionView.setVisibility(VISIBLE);
            } else {
                hideStageInstruction();
            }
        }
    }

    public void hideStageInstruction() {
        if (stageInstructionView != null) {
            stageInstructionView.setVisibility(GONE);
        }
    }

    public void resetPayValue() {//支付方式
        if (payValueText != null) {
            payValueText.setAlpha(1f);
            payValueText.setText("");
        }
    }

    public void resetSubtitle() {//副标题
        if (subtitleView != null) {
            subtitleView.setAlpha(1f);
            subtitleView.setVisibility(GONE);
        }
    }

    public void resetUnderValue() {//其他支付方式
        if (underValueView != null) {
            underValueView.setAlpha(1f);
            setmUnderValueTextVisibility(GONE);
        }
    }

    public void resetBalance() {
        if (balanceView != null) {
            // The balance keeps the 0.4 alpha the balance setters also use, while the line is
            // hidden.
            balanceView.setAlpha(0.4f);
            balanceView.setVisibility(GONE);
        }
    }

    public void resetSvgIcon() {
        if (svgIcon != null) {
            svgIcon.setAlpha(1f);
            svgIcon.setVisibility(GONE);
        }
    }

    public void resetLabel() {//其他支付方式icon
        if (labelTextView != null) {
            // Restores full opacity and clears both the text and any compound drawable on the
            // label.
            labelTextView.setAlpha(1f);
            labelTextView.setText("");
            labelTextView.setCompoundDrawable(null);
        }
    }

    public void resetLayoutParams() {
        // Undoes setLabelWidth by giving both columns fresh wrap_content params with no weight.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (iconLayout != null) {
            iconLayout.setLayoutParams(layoutParams);
        }
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (valueLayout != null) {
            valueLayout.setLayoutParams(layoutParams);
        }
    }

    public void hideSelectedIcon() {
        if (selectedIcon != null) {
            selectedIcon.setVisibility(GONE);
        }
    }

    public void hideTakeSpendRaise() {
        setTakeSpendTemporyRaiseVisibility(GONE);
    }

    public void resetAll() {
        // Returns the row to a blank state: it hides optional views and marks, clears the amount
        // limit, restores full opacity on the name, under-text, icon and label, and resets the
        // column params. The change group's visibility and the tag text are not reset here.
        setShowSamsungUnionQuick(false);

        setmTagTextVisibility(GONE);
        resetSubtitle();
        setUnionBankTipVisibility(false);
        removeAmountLimit();
        resetPayValue();
        resetUnderValue();
        resetBalance();
        resetSvgIcon();
        resetLabel();
        hideStageInstruction();
        resetLayoutParams();
        hideSelectedIcon();
        hideTakeSpendRaise();
    }

    public void setCustomSelectView() {
        // Replaces the mark with the pay_thirdpay_right_image SVG in pay_color_cccccc and shows
        // it.
        if (selectedIcon != null) {
            selectedIcon.setSvgPaintColor(PayResourcesUtilKt.getColor(R.color.pay_color_cccccc));
            selectedIcon.setSvgSrc(R.raw.pay_thirdpay_right_image, getContext());
            selectedIcon.setVisibility(VISIBLE);
        }
    }

    public void setSelectImage() {
        // Restores the pay_ico_choosen SVG in pay_color_0086f6 but leaves visibility unchanged, so
        // setHasSelected still decides whether it shows.
        if (selectedIcon != null) {
            selectedIcon.setSvgPaintColor(PayResourcesUtilKt.getColor(R.color.pay_color_0086f6));
            selectedIcon.setSvgSrc(R.raw.pay_ico_choosen, getContext());
        }
    }
}
