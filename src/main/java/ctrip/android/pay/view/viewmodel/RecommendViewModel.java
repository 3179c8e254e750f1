/*
 * Adapts a payment recommendation to the discount-item type it extends. recommendStatus is a bit
 * set: 1 means pay type, 2 means pay sub-type, 4 means used card and 8 means forced show. The
 * isRecommendTo methods test these bits in a fixed priority, where the used-card bit overrides the
 * other two. getCategory maps the recommendation category to the discount numbering, and getTitle
 * builds display text from recommendCategory, brandId and itemName.
 */
package ctrip.android.pay.view.viewmodel;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.view.utils.DiscountUtils;
import ctrip.android.pay.view.utils.PaymentUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RecommendViewModel extends PayDiscountItemModelAdapter {
    /**
     * Status values are bit masks and may be combined in recommendStatus.
     */
    public final static int REC_STATUS_USED_CARD = 4; // 推荐的银行卡
    public final static int REC_STATUS_PAY_TYPE = 1;//推荐的支付类型,常用支付方式
    public final static int REC_STATUS_PAY_SUB_TYPE = 2;//推荐的支付子类型
    /**
     * Category values are plain codes compared by equality, not bits.
     */
    public final static int REC_CATEGORY_CREDIT_CARD = 1;//信用卡
    public final static int REC_CATEGORY_DEBIT_CARD = 2;//储蓄卡
    public final static int REC_CATEGORY_ALI = 3;//支付宝
    public final static int REC_CATEGORY_WECHAT = 4;//微信
    public final static int REC_CATEGORY_CASH = 5;//货到付款
    public final static int REC_CATEGORY_INTEGRAL_GUARANTEE = 6; //金融信保
    public final static int REC_CATEGORY_BAIDU_WALLET = 7; // 百度钱包
    public final static int REC_CATEGORY_QQ_WALLET = 13; // QQ钱包
    public final static int REC_CATEGORY_SAMSUNG_PAY = 14; // SamsungPay
    public final static int REC_CATEGORY_TAKE_SPEND = 12; //分期
    public final static int REC_CATEGORY_CCB_MOBILE = 10; //建行
    public final static int REC_CATEGORY_CMB_MOBILE = 18;//招行
    public final static int REC_CATEGORY_HUAWEI_PAY = 19;//华为支付
    public final static int REC_CATEGORY_MI_PAY = 22;//小米支付
    public final static int REC_CATEGORY_QUICK_PASS_PAY = 21;// 银联闪付
    /**
     * getRecommendTitle shows only itemName for this code.
     */
    public final static int REC_CATEGORY_POINT_AREA = -199;//自定义枚举，日历券和返现券区域
    public static ChangeQuickRedirect changeQuickRedirect;

    public int recommendStatus = 0; // 		是否是推荐, see REC_STATUS_*
    public int recommendCategory = 0;//推荐的分类, see REC_CATEGORY_*
    public String cardInfoID;

    public BankCardItemModel cardViewItemModel = null;

    public String recommendText = "";
    public String remark = "";
    public boolean hasRecommend = false;

    public String itemName = "";

    public RecommendViewModel() {
        super();
        this.cardInfoID = "";
        this.cardViewItemModel = null;
        this.hasRecommend = false;
        this.recommendCategory = 0;
        this.recommendStatus = 0;
        this.recommendText = "";
        this.remark = "";
        // brandId, level and category are declared further down. Starting brandId empty keeps
        // getBrandId from returning null unless setBrandId is given null.
        this.brandId = "";
        this.level = 0;
        this.category = 0;
    }
    @Override
    public boolean forcedShow() {
        // Bit 8 is tested on its own, so any status with it set, such as 9 or 12, is forced to
        // show.
        return (recommendStatus & 0x08) == 0x08;
    }

    public boolean isRecommendToType() {
        // True only when the type bit is set and neither the sub-type bit nor the used-card bit
        // is. Example: status 1 gives true, while 3 or 5 gives false.
        return (recommendStatus & REC_STATUS_PAY_TYPE) == REC_STATUS_PAY_TYPE && (recommendStatus & REC_STATUS_PAY_SUB_TYPE) != REC_STATUS_PAY_SUB_TYPE && (recommendStatus & REC_STATUS_USED_CARD) != REC_STATUS_USED_CARD;
    }

    public boolean isRecommendToSubType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24524, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Needs the sub-type bit, no used-card bit and a card category. Example: status 2 or 3
        // with category 1 gives true, while status 6, or category 3, gives false.
        return (recommendStatus & REC_STATUS_PAY_SUB_TYPE) == REC_STATUS_PAY_SUB_TYPE && (recommendStatus & REC_STATUS_USED_CARD) != REC_STATUS_USED_CARD && isRecommendCardCategory();
    }

    public boolean isRecommendToUsedCard() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24525, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Bit 4 takes priority over the other status bits, but only for credit or debit cards.
        // Example: status 5 with category 2 gives true.
        return (recommendStatus & REC_STATUS_USED_CARD) == REC_STATUS_USED_CARD && isRecommendCardCategory();
    }

    /**
     * Only codes 1 and 2 count as cards here; all other categories fail every card-based check
     * above.
     */
    public boolean isRecommendCardCategory() {
        return recommendCategory == REC_CATEGORY_CREDIT_CARD || recommendCategory == REC_CATEGORY_DEBIT_CARD;
    }

    private int level;
    private String brandId;
    private int category;

    @Nullable
    @Override
    public CharSequence getRule() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24522, new Class[0]);
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        // The rule is derived from recommendText on each call through DiscountUtils.
        return DiscountUtils.formatDiscountRule(recommendText);
    }

    @Override
    public void setRule(@Nullable CharSequence rule) {
    }

    @NotNull
    @Override
    public String getBrandId() {
        return brandId;
    }

    @Override
    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    @Override
    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * 红包与推荐的category不一致，获取时转换下
     */
    @Override
    public int getCategory() {
        // Example: credit card code 1 returns 2 and debit card code 2 returns 1; any other code,
        // such as 4, passes through unchanged.
        if (recommendCategory == REC_CATEGORY_CREDIT_CARD) {
            return 2;
        } else if (recommendCategory == REC_CATEGORY_DEBIT_CARD) {
            return 1;
        }
        return recommendCategory;
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24521, new Class[0]);
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        // Title text is computed fresh on each call from the current category, brandId and
        // itemName.
        return getRecommendTitle();
    }

    private CharSequence getRecommendTitle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24523, new Class[0]);
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        // Card categories show the card-type label, prefixed by itemName and a space when brandId
        // is non-empty. Example: a debit card with brandId set and itemName "X" gives "X "
        // followed by the payV2_deposit string.
        if (recommendCategory == REC_CATEGORY_CREDIT_CARD) {
            if (TextUtils.isEmpty(brandId)) {
                return PayResourcesUtil.INSTANCE.getString(R.string.pay_guarantee_creditcard);
            } else {
                return itemName + " " + PayResourcesUtil.INSTANCE.getString(R.string.pay_guarantee_creditcard);
            }
        } else if (recommendCategory == REC_CATEGORY_DEBIT_CARD) {
            if (TextUtils.isEmpty(brandId)) {
                return PayResourcesUtil.INSTANCE.getString(R.string.payV2_deposit);
            } else {
                return itemName + " " + PayResourcesUtil.INSTANCE.getString(R.string.payV2_deposit);
            }
        } else if(REC_CATEGORY_POINT_AREA==recommendCategory){
            // The point area shows itemName alone, with no brand lookup.
            return itemName;
        }
        // Other categories take the pay-type name that PaymentUtil maps from brandId.
        return PaymentUtil.getPayTypeNameByBrandId(brandId);
    }

}
