/*
 * A custom RelativeLayout that inflates a currency-choice panel and switches it between two modes.
 * Choice mode shows two selectable rows, filled from the first and second DccInfo entries, and
 * starts with the confirm button disabled. Plain mode hides the rows and shows a service-charge
 * and total block, with the confirm button enabled at once. Callers fill the text through
 * setCopywriter, setCurrencySelectInfo, setServiceCharge and setTotalPay, then call
 * setCurrencySelectVisible to pick the mode and hand over the confirm listener. In choice mode,
 * row clicks go through updateSvgStatus, which keeps at most one status icon selected, swaps the
 * icon graphics and enables confirm on the first pick. getSelectCurrency reads those selected
 * flags back.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.http.model.KeyValueItem;
import ctrip.android.pay.foundation.util.PayAmountUtils;
import ctrip.android.pay.foundation.util.ViewUtil;
import ctrip.android.pay.http.model.DccInfo;

import java.util.List;

/**
 * 货币选择界面
 */

public class PayCurrencySelectDialog extends RelativeLayout {
    /**
     * Hot-patch hook read by every PatchProxy.proxy call in this class. When a patch reports a
     * call as supported, the method returns at once, with the patch's result where it has one, and
     * the code below it is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    //取消按钮
    private ImageButton cancelImageBtn;
    //提示文案
    private TextView tvHint;
    /**
     * Shown only in choice mode, in place of tvHint.
     */
    private LinearLayout llSelectHint;
    private TextView tvCopywriterOne;
    /**
     * Second copy line, shown in choice mode and hidden in plain mode.
     */
    private TextView tvCopywriterTwo;
    //服务费
    private TextView serviceCharge;
    /**
     * Holds the service charge and the total, and is shown only in plain mode.
     */
    private RelativeLayout serviceChargeContent;
    private TextView totalPay;
    //dcc选择
    private RelativeLayout rlDCCSelect;
    private SVGImageView svgDCCStatus;
    private TextView tvDCC;
    private TextView tvDCCAmount;
    private TextView tvDCCExchangeRate;
    //edc选择
    private RelativeLayout rlEDCSelect;
    private SVGImageView svgEDCStatus;
    private TextView tvEDC;
    private TextView tvEDCAmount;
    //确定按钮
    private TextView confirmSubmit;
    //有没有选择货币
    private boolean hasSelectCurrency = false;
    /**
     * Codes returned by getSelectCurrency. Zero is returned when the two selected flags do not
     * single out one row.
     */
    private final int DCC_SELECT = 1;
    private final int EDC_SELECT = 2;

    /**
     * Every constructor ends in initViews, so each construction path builds the same child tree.
     */
    public PayCurrencySelectDialog(Context context) {
        super(context);
        initViews(context);
    }

    public PayCurrencySelectDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PayCurrencySelectDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 初始化界面
     * @param context
     */
    private void initViews(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 22105, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Inflated with a null parent, so the layout root's own params are not applied. The view
        // is added as this layout's child at the end of this method.
        View view = LayoutInflater.from(context).inflate(R.layout.payv2_currency_select_dialog, null);
        cancelImageBtn = view.findViewById(R.id.payv2_ib_cancel);
        tvHint = view.findViewById(R.id.payv2_tv_hint);
        llSelectHint = view.findViewById(R.id.payv2_ll_select_hint);
        tvCopywriterOne = view.findViewById(R.id.tv_copywriter_one);
        serviceChargeContent = view.findViewById(R.id.payv2_rl_service_charge_content);
        serviceCharge = view.findViewById(R.id.payv2_tv_service_charge);
        totalPay = view.findViewById(R.id.payv2_tv_total_pay);
        rlDCCSelect = view.findViewById(R.id.payv2_rl_dcc_select);
        svgDCCStatus = view.findViewById(R.id.payv2_svg_dcc_status);
        tvDCC = view.findViewById(R.id.payv2_tv_dcc);
        tvDCCAmount = view.findViewById(R.id.payv2_tv_dcc_amount);
        tvDCCExchangeRate = view.findViewById(R.id.payv2_tv_dcc_exchange_rate);
        rlEDCSelect = view.findViewById(R.id.payv2_rl_edc_select);
        svgEDCStatus = view.findViewById(R.id.payv2_svg_edc_status);
        tvEDC = view.findViewById(R.id.payv2_tv_edc);
        tvEDCAmount = view.findViewById(R.id.payv2_tv_edc_amount);
        confirmSubmit = view.findViewById(R.id.payv2_tv_confirm_submit);
        tvCopywriterTwo = view.findViewById(R.id.payv2_tv_copywriter_two);
        // Both icons start with this paint color, and setCurrencySelectVisible(true) repaints them
        // with a fixed parsed color.
        svgDCCStatus.setSvgPaintColor(getContext().getResources().getColor(R.color.color_72aef3));
        svgEDCStatus.setSvgPaintColor(getContext().getResources().getColor(R.color.color_72aef3));

        // These params belong to this view itself: full width, centred, with 15dp side margins. A
        // parent that adds this view without supplying its own params keeps them.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.leftMargin = ViewUtil.INSTANCE.dp2px(15f);
        params.rightMargin = ViewUtil.INSTANCE.dp2px(15f);
        setLayoutParams(params);
        addView(view);
    }

    /**
     * Maps the selected flags to a code: 1 when only the DCC icon is selected, 2 when only the EDC
     * icon is, and 0 otherwise, for example before any row has been clicked.
     */
    public int getSelectCurrency() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 22114, new Class[]{});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (svgDCCStatus.isSelected() && !svgEDCStatus.isSelected()) {
            return DCC_SELECT;
        } else if (!svgDCCStatus.isSelected() && svgEDCStatus.isSelected()) {
            return EDC_SELECT;
        } else {
            return 0;
        }
    }

    /**
     *  1. DCC服务费率＞0的，显示第一条文案，其中{0}替换为服务费率。
     *  2. DCC服务费率=0的，不显示第一条文案。
     *  3. 第二条文案固定显示。
     * @param currencyList  文案列表
     * @param content 服务费率内容
     * @param chargeRate 服务费率为0的时候，不用显示
     */
    public void setCopywriter(List<KeyValueItem> currencyList, String content, int chargeRate) {
        if (PatchProxy.proxy(new Object[]{currencyList, content, new Integer(chargeRate)}, this, changeQuickRedirect, false, 22106, new Class[]{List.class, String.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Needs at least two entries. Entry 0 holds the first line's template and entry 1 the
        // second line; with fewer entries both lines are left unchanged.
        if (null != currencyList && currencyList.size() > 1) {
            if (null != tvCopywriterOne) {
                // chargeRate only decides whether the first line appears. The percentage shown
                // comes from content through PayUtil.getChargeContent.
                if (chargeRate > 0) {
                    String chargeContent = PayUtil.getChargeContent(content) + "%";
                    String textContent = currencyList.get(0).value;
                    if (!TextUtils.isEmpty(textContent)) {
                        // The template marks the rate with {0}. With the template "fee {0}
                        // applies" and charge text "3%", the result is "fee 3% applies", and the
                        // span runs from index 4 to 6, so only "3%" is styled.
                        String replaceContent = textContent.replace("{0}", chargeContent);
                        int startIndex = replaceContent.indexOf(chargeContent);
                        int endIndex = startIndex + chargeContent.length();
                        SpannableString wordtoSpan = new SpannableString(replaceContent);
                        wordtoSpan.setSpan(new TextAppearanceSpan(getContext(), R.style.payV2_foreign_charge_txt), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvCopywriterOne.setText(wordtoSpan);
                    }
                } else {
                    // Hidden for a zero or negative rate. This method never sets the line back to
                    // visible.
                    tvCopywriterOne.setVisibility(View.GONE);
                }
            }

            if (null != tvCopywriterTwo) {
                tvCopywriterTwo.setText(currencyList.get(1).value);
            }
        }
    }

    /**
     * 货币选择数据，DCC和EDC
     * @param currencySelectList
     */
    public void setCurrencySelectInfo(List<DccInfo> currencySelectList) {
        if (PatchProxy.proxy(new Object[]{currencySelectList}, this, changeQuickRedirect, false, 22109, new Class[]{List.class}).isSupported) {
            return;
        }
        // Entry 0 fills the DCC row with currency, amount and rate notice, and entry 1 fills the
        // EDC row with currency and amount. With fewer than two entries nothing is set.
        if (null != currencySelectList && currencySelectList.size() > 1) {
            if (null != tvDCC) {
                tvDCC.setText(currencySelectList.get(0).currency);
            }
            if (null != tvDCCAmount) {
                // amount is a string parsed by Long.parseLong, which throws NumberFormatException
                // on null or non-numeric text. PayAmountUtils then formats the number as decimal
                // text.
                tvDCCAmount.setText(PayAmountUtils.INSTANCE.toDecimalString(Long.parseLong(currencySelectList.get(0).amount)));
            }
            if (null != tvDCCExchangeRate) {
                tvDCCExchangeRate.setText(currencySelectList.get(0).notifyText);
            }

            if (null != tvEDC) {
                tvEDC.setText(currencySelectList.get(1).currency);
            }
            if (null != tvEDCAmount) {
                tvEDCAmount.setText(PayAmountUtils.INSTANCE.toDecimalString(Long.parseLong(currencySelectList.get(1).amount)));
            }
        }
    }

    /**
     * 是否显示货币选择界面UI
     * @param isCurrencySelectVisible
     * @param onClickListener
     */
    public void setCurrencySelectVisible(boolean isCurrencySelectVisible, final OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{new Byte(isCurrencySelectVisible ? (byte) 1 : (byte) 0), onClickListener}, this, changeQuickRedirect, false, 22111, new Class[]{Boolean.TYPE, OnClickListener.class}).isSupported) {
            return;
        }
        // Choice mode hides the plain hint and the charge block and shows both rows. Confirm stays
        // unclickable until updateSvgStatus runs, and the caller's listener reaches it only
        // through the row handlers.
        if (isCurrencySelectVisible) {
            tvHint.setVisibility(GONE);
            llSelectHint.setVisibility(VISIBLE);
            tvCopywriterTwo.setVisibility(VISIBLE);
            serviceChargeContent.setVisibility(GONE);
            rlDCCSelect.setVisibility(VISIBLE);
            rlEDCSelect.setVisibility(VISIBLE);
            //确定按钮不可用
            confirmSubmit.setClickable(false);
            confirmSubmit.setTextColor(Color.parseColor("#dcdcdc"));
            confirmSubmit.setBackgroundResource(R.drawable.payv2_currency_select_btn_off);
            //DCC背景
            svgDCCStatus.setSvgPaintColor(Color.parseColor("#099fde"));
            // Both icons are reset to the unchecked graphic here, while their selected flags are
            // left as they are.
            svgDCCStatus.setSvgSrc(R.raw.payv2_quick_uncheck, getContext());
            // Each row click passes the caller's listener on, so that updateSvgStatus can attach
            // it to confirm on the first pick.
            rlDCCSelect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22115, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    updateSvgStatus(true, false, onClickListener);
                }
            });
            //EDC背景
            svgEDCStatus.setSvgPaintColor(Color.parseColor("#099fde"));
            svgEDCStatus.setSvgSrc(R.raw.payv2_quick_uncheck, getContext());
            rlEDCSelect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22116, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    updateSvgStatus(false, true, onClickListener);
                }
            });
        } else {
            // Plain mode has nothing to choose, so confirm is enabled and wired to the listener
            // straight away.
            tvHint.setVisibility(VISIBLE);
            llSelectHint.setVisibility(GONE);
            tvCopywriterTwo.setVisibility(GONE);
            serviceChargeContent.setVisibility(VISIBLE);
            rlDCCSelect.setVisibility(GONE);
            rlEDCSelect.setVisibility(GONE);
            confirmSubmit.setClickable(true);
            confirmSubmit.setTextColor(Color.WHITE);
            confirmSubmit.setBackgroundResource(R.drawable.payv2_currency_selector);
            confirmSubmit.setOnClickListener(onClickListener);
        }
    }

    /**
     * 取消按钮点击事件
     * @param onClickListener
     */
    public void setOnCancelListener(OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{onClickListener}, this, changeQuickRedirect, false, 22110, new Class[]{OnClickListener.class}).isSupported) {
            return;
        }
        // A null listener passed here simply clears the cancel button's click handling.
        if (null != cancelImageBtn) {
            cancelImageBtn.setOnClickListener(onClickListener);
        }
    }

    /**
     * 服务费
     * eg：服务费¥5
     * @param serviceChargeText
     */
    public void setServiceCharge(CharSequence serviceChargeText) {
        if (PatchProxy.proxy(new Object[]{serviceChargeText}, this, changeQuickRedirect, false, 22107, new Class[]{CharSequence.class}).isSupported) {
            return;
        }
        if (null != serviceCharge) {
            serviceCharge.setText(serviceChargeText);
        }
    }

    /**
     * 总计
     * eg：总计¥105
     * @param charText
     */
    public void setTotalPay(CharSequence charText) {
        if (PatchProxy.proxy(new Object[]{charText}, this, changeQuickRedirect, false, 22108, new Class[]{CharSequence.class}).isSupported) {
            return;
        }
        if (null != totalPay) {
            totalPay.setText(charText);
        }
    }

    /**
     * 更新svg背景
     * @param DCCStatus 是否选择dcc
     * @param DCCIsSelected dcc是否被选中
     * @param EDCStatus 是否选择edc
     * @param EDCIsSelected edc是否被选中
     */
    public void updateSvgBackground(boolean DCCStatus, boolean DCCIsSelected, boolean EDCStatus, boolean EDCIsSelected) {
        if (PatchProxy.proxy(new Object[]{new Byte(DCCStatus ? (byte) 1 : (byte) 0), new Byte(DCCIsSelected ? (byte) 1 : (byte) 0), new Byte(EDCStatus ? (byte) 1 : (byte) 0), new Byte(EDCIsSelected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 22113, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // For a row whose status flag is true, the IsSelected argument means "was selected before
        // the change", so true draws the unchecked graphic and false the checked one. A row whose
        // status flag is false is left untouched.
        if (DCCStatus) {
            if (DCCIsSelected) {
                svgDCCStatus.setSvgSrc(R.raw.payv2_quick_uncheck, getContext());
            } else {
                svgDCCStatus.setSvgSrc(R.raw.payv2_quick_check, getContext());
            }
        }

        if (EDCStatus) {
            if (EDCIsSelected) {
                svgEDCStatus.setSvgSrc(R.raw.payv2_quick_uncheck, getContext());
            } else {
                svgEDCStatus.setSvgSrc(R.raw.payv2_quick_check, getContext());
            }
        }
    }

    /**
     * 更新svg选中状态
     * @param DCCClicked
     * @param EDCClicked
     */
    public void updateSvgStatus(boolean DCCClicked, boolean EDCClicked, OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{new Byte(DCCClicked ? (byte) 1 : (byte) 0), new Byte(EDCClicked ? (byte) 1 : (byte) 0), onClickListener}, this, changeQuickRedirect, false, 22112, new Class[]{Boolean.TYPE, Boolean.TYPE, OnClickListener.class}).isSupported) {
            return;
        }
        // Clicking a row that is already selected changes nothing. Example: EDC is selected and
        // DCC is clicked, so updateSvgBackground(true, false, true, true) draws DCC checked and
        // EDC unchecked, then the flags swap and getSelectCurrency returns 1.
        if (DCCClicked && !svgDCCStatus.isSelected()) {
            if (svgEDCStatus.isSelected()) {
                updateSvgBackground(true, false, true, true);
                svgDCCStatus.setSelected(true);
                svgEDCStatus.setSelected(false);
            } else {
                // No row was selected before, so only the DCC graphic changes, to checked.
                updateSvgBackground(true, false, false, false);
                svgDCCStatus.setSelected(true);
            }
        }

        if (EDCClicked && !svgEDCStatus.isSelected()) {
            if (svgDCCStatus.isSelected()) {
                updateSvgBackground(true, true, true, false);
                svgEDCStatus.setSelected(true);
                svgDCCStatus.setSelected(false);
            } else {
                // No row was selected before, so only the EDC graphic changes, to checked.
                updateSvgBackground(false, false, true, false);
                svgEDCStatus.setSelected(true);
            }
        }

        // Confirm is enabled and given the listener only on the first pick. Later picks skip this
        // block because hasSelectCurrency is already true, and this class never sets it back to
        // false.
        if (!hasSelectCurrency) {
            //确认按钮设为可用
            confirmSubmit.setClickable(true);
            confirmSubmit.setTextColor(Color.WHITE);
            confirmSubmit.setBackgroundResource(R.drawable.payv2_currency_selector);
            confirmSubmit.setOnClickListener(onClickListener);
        }

        hasSelectCurrency = true;
    }

}
