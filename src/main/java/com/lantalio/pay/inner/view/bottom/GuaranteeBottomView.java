/*
 * Builds the bottom strip for guarantee payment: the view inflates its layout and starts hidden,
 * and refresh fills in the guarantee price and decides whether the rule label and the detail panel
 * show anything. refresh reads everything from the GlobalContext: the price from the pay
 * calculator, a description picked by pay type from the pay-through danbaoContent, and the refund
 * rule from the biz info. The detail panel comes from whichever MainUI or BankUI is the local UI;
 * with any other UI it is left untouched.
 */
package com.lantalio.pay.inner.view.bottom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.ui.UI;
import com.lantalio.pay.inner.skeleton.ui.bank.BankUI;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.view.customview.GuaranteeDetailView;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.tools.log.QLog;

public class GuaranteeBottomView extends FrameLayout
{
    public TextView mGuaranteePriceTv;
    public TextView mGuaranteeRuleTv;
    public ImageView mGuaranteeTriIconIv;

    public GuaranteeBottomView(Context context) {
        super(context);
        init();

    }

    public GuaranteeBottomView(Context context,AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors end here: the layout is inflated with this view as parent and attached,
     * the child views are looked up, and the whole view starts GONE.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_pay_bottom_guarantee, this, true);
        initViewById();
        setVisibility(View.GONE);
    }

    private void initViewById() {
        mGuaranteePriceTv = (TextView) findViewById(R.id.pub_pay_tv_guarantee_price);
        mGuaranteeRuleTv = (TextView) findViewById(R.id.pub_pay_tv_guarantee_rule);
        mGuaranteeTriIconIv = (ImageView) findViewById(R.id.pub_pay_ivGuaranteeTriIcon);
    }

    /**
     * 刷新担保支付View
     */
    public void refresh(GlobalContext context, PayInfo.PayTypeInfo payTypeInfo) {
        ViewHelper.goneOtherView(this);
        mGuaranteePriceTv.setText(context.getPayCalculator().getGuaranteePrice().toString());

        // Stays empty for a null payTypeInfo, for types other than 6, 7, 12, 13 and 17, for types
        // 6 and 7 under a UI that is neither MainUI nor BankUI, and when a lookup below throws.
        String danbaoDesc = "";
        UI ui = context.getLocalUI();
        if (payTypeInfo != null) {
            switch (payTypeInfo.type)
            {
                case 6:
                case 7:
                    if (ui instanceof MainUI){
                        // Each lookup is wrapped so that any exception in the getPayThrough chain
                        // is logged and the description simply stays empty instead of aborting the
                        // refresh.
                        try{
                            danbaoDesc = context.getDataSource().getPayThrough().danbaoContent.nocard;
                        }catch (Exception e){
                            QLog.e(e);
                        }
                    }else if (ui instanceof BankUI){
                        try{
                            danbaoDesc = context.getDataSource().getPayThrough().danbaoContent.nocard;
                        }catch (Exception e){
                            QLog.e(e);
                        }
                    }
                    break;
                case 12:
                case 13:
                    try{
                        danbaoDesc = context.getDataSource().getPayThrough().danbaoContent.plugin;
                    }catch (Exception e){
                        QLog.e(e);
                    }
                    break;
                case 17:
                    try{
                        danbaoDesc = context.getDataSource().getPayThrough().danbaoContent.naquhuapre;
                    }catch (Exception e){
                        QLog.e(e);
                    }
                    break;
                default:
                    break;
            }
        }

        GuaranteeDetailView guaranteeDetailView = null;
        if (ui instanceof MainUI){
            guaranteeDetailView = ((MainUI) ui).mGuaranteeDetailView;
        }else if(ui instanceof BankUI){
            guaranteeDetailView = ((BankUI) ui).mGuaranteeDetailView;
        }

        String danbaoRefundDesc = null;
        // Unlike the description lookups, this read is not inside a try, so an exception here
        // leaves refresh.
        danbaoRefundDesc = context.getDataSource().getBizInfo().guaranteeRule;

        // Only when both texts are empty is the rule label hidden and the detail panel marked as
        // not supporting guarantee, with its details cleared.
        if (TextUtils.isEmpty(danbaoDesc)&& TextUtils.isEmpty(danbaoRefundDesc)) {
            mGuaranteeRuleTv.setVisibility(View.GONE);
            if (guaranteeDetailView!=null){
                guaranteeDetailView.setViewGuaranteeSupport(false);
                guaranteeDetailView.setGuaranteeDetails("");
            }
        }else {
            mGuaranteeRuleTv.setVisibility(View.VISIBLE);
            if (guaranteeDetailView!=null){
                guaranteeDetailView.setViewGuaranteeSupport(true);
                String guaranteeContent = "";
                if (!TextUtils.isEmpty(danbaoDesc)) {
                    guaranteeContent = "　　" + danbaoDesc + "\n\n";
                }
                if (!TextUtils.isEmpty(danbaoRefundDesc)) {
                    guaranteeContent += danbaoRefundDesc;
                }
                guaranteeDetailView.setGuaranteeDetails(guaranteeContent);
            }
        }
    }
}
