/*
 * Collects the pay types the cashier shows folded. On creation the list is reset, then filled
 * unless the bundle says not to fold. On the max cashier it takes the PayTypeInfo entries matching
 * notCardZone entries past showCount, and splits the card zone's outer types into type 1 and type
 * 3 lists. Elsewhere it takes pay types with isShowed "N", except type 29 on SelectPayFragment.
 * doCheckAndClearOnMax refills the fold and empties it when any folded entry is checked.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo.DefaultPayType;
import com.lantalio.pay.inner.data.response.core.PayInfo.NonCardZone;
import com.lantalio.pay.inner.data.response.core.PayInfo.PayTypeInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 展示模块的折叠业务
 * 
 */
public class PayViewFoldLogic extends BaseLogic {

    // 支付方式折叠时，被折叠起来的支付方式-paytype类型
    public List<PayTypeInfo> mFoldTypes;

    // 最大化收银台，折叠框中的银行卡与外部币种信用卡
    public List<DefaultPayType> mBankCardShowTypes;
    public List<DefaultPayType> mCommonBankCardShowTypes;

    @Override
    public void onCashierCreate() {
        // Always created, so the other methods can use it even when folding is off.
        mFoldTypes = new ArrayList<PayTypeInfo>();
        if (!getGlobalContext().getCashierBundle().shouldNoFoldView()) {
            fillFoldTypes();
        }
    }

    /**
     * 收银台启动时，将折叠的支付方式填充到缓存数组中
     */
    public void fillFoldTypes() {
        mFoldTypes.clear();

        if (getGlobalContext().isMaxCashier()) {
            NonCardZone cardZone = getGlobalContext().getDataSource().getZoneCashier().notCardZone;
            int showCount = cardZone.showCount; // 区域需要展示的内池数量
            ArrayList<DefaultPayType> payTypeList = cardZone.selectPayTypeList;

            // showCount 3 with 5 entries folds indexes 3 and 4; a showCount equal to the size
            // folds nothing, and one above the size skips folding.
            if (showCount <= payTypeList.size()) {
                List<DefaultPayType> foldList = new ArrayList<DefaultPayType>(payTypeList.subList(showCount, payTypeList.size()));
                // 切表裁剪
                for (int i = 0; i < foldList.size(); i++) {
                    // Every pay info of a matching type is added, and types absent from
                    // payTypeList are skipped.
                    for (PayInfo.PayTypeInfo info: getDataSource().getPayInfo().payTypeList) {
                        if (info.type == foldList.get(i).type) {
                            mFoldTypes.add(info);
                        }
                    }
                }
            }

            // 填充银行卡和外部币种信用卡
            ArrayList<DefaultPayType> ableList = getGlobalContext().getDataSource().getZoneCashier().cardZone.outerPayTypeList;
            // These two lists are built only here, so isMaxShowBankCardType and
            // isMaxShowCommonBankCardType need this max-cashier pass to have run.
            mBankCardShowTypes = new ArrayList<DefaultPayType>();
            mCommonBankCardShowTypes = new ArrayList<DefaultPayType>();
            for (int i = 0; i < ableList.size(); i++) {
                final DefaultPayType payType = ableList.get(i);
                if (payType.type == 1) {// 银行卡
                    mBankCardShowTypes.add(payType);
                } else if (payType.type == 3) {// 外部币种
                    mCommonBankCardShowTypes.add(payType);
                }
            }
            return;
        }

        // 非最大化收银台，收集未展示的支付方式
        for (PayInfo.PayTypeInfo t : getDataSource().getPayInfo().payTypeList) {
            // An entry folds when isShowed is "N", except type 29 while the local fragment is
            // SelectPayFragment.
            if ("N".equals(t.isShowed) && (29 != t.type || !(getLocalFragment() instanceof SelectPayFragment))) {
                mFoldTypes.add(t);
            }
        }
    }

    public void clearFoldTypes() {
        mFoldTypes.clear();
    }

    public boolean isFoldTypesEmpty() {
        return ArrayUtils.isEmpty(mFoldTypes);
    }

    public boolean containFoldType(PayInfo.PayTypeInfo info) {
        return mFoldTypes.contains(info);
    }

    /**
     * 从折叠数据中，移除微信类型
     */
    public void removeWeiXinType() {
        // remove the wxpay
        if (!ArrayUtils.isEmpty(mFoldTypes)) {
            Iterator<PayInfo.PayTypeInfo> iterator = mFoldTypes.iterator();
            while (iterator.hasNext()) {
                PayInfo.PayTypeInfo t = iterator.next();
                // Types 8 and 13 are removed through the iterator while it walks the list.
                if (8 == t.type || 13 == t.type) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 获取被折叠的支付方式列表
     */
    public List<PayInfo.PayTypeInfo> getFoldTypes() {
        return mFoldTypes;
    }

    /**
     * 业务要求的校验：最大化的折叠框检测
     */
    public void doCheckAndClearOnMax() {
        if (getGlobalContext().isMaxCashier() && !getGlobalContext().getCashierBundle().shouldNoFoldView()) {
            // Refilling first makes the check use the current check states.
            fillFoldTypes();
            // Clearing ensures no checked type is left inside the fold.
            if (isFoldTypeChecked()) {// 如果折叠的内池种包含已经选择的，清空折叠内池
                clearFoldTypes();
            }
        }
    }

    private boolean isFoldTypeChecked() {
        if (ArrayUtils.isEmpty(mFoldTypes)) {
            return false;
        }

        for (int i = 0; i < mFoldTypes.size(); i++) {
            if (mFoldTypes.get(i).cIsChecked) {
                return true;
            }
        }
        return false;
    }


    /**
     * 最大化收银台，折叠框种是否有银行卡
     * 
     * @return true 有
     */
    public boolean isMaxShowBankCardType() {
        return !mBankCardShowTypes.isEmpty();
    }

    /**
     * 最大化收银台，折叠框种是否有外部币种信用卡
     */
    public boolean isMaxShowCommonBankCardType() {
        return !mCommonBankCardShowTypes.isEmpty();
    }

}
