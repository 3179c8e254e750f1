/*
 * Converts discount data from payment responses into PayDiscountItemModel entries and back. The
 * list overload pairs each DiscountStatusInfo with every PayDiscountInfo sharing its key, and the
 * single overload builds an item already marked available. Both fill statusDesc through
 * matchStatusDesc. transPDiscount recovers the wrapped PayDiscountInfo from an item.
 */
package ctrip.android.pay.view.utils;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.foundation.http.model.DiscountStatusInfo;
import ctrip.android.pay.foundation.http.model.PayDiscountInfo;
import ctrip.android.pay.foundation.util.CardDiscountUtil;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PayDiscountTransUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns an empty list when CommonUtil.isListEmpty reports either input empty. Each status is
     * matched against every discount, so output follows the status order, and a key present twice
     * among the discounts yields two items. For example, statuses [A "000000", B "100001"] with
     * discounts [B, A] give [A available, B unavailable]. Status keys and codes must be non-null,
     * because equals is called on them.
     */
    public static ArrayList<PayDiscountItemModel> transDiscountItemModel(PaymentCacheBean paymentCacheBean, List<PayDiscountInfo> list, ArrayList<DiscountStatusInfo> arrayList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paymentCacheBean, list, arrayList}, null, changeQuickRedirect, true, 23621, new Class[]{PaymentCacheBean.class, List.class, ArrayList.class});
        if (result.isSupported) {
            return (ArrayList) result.result;
        } else {
            ArrayList<PayDiscountItemModel> arrayList2 = new ArrayList<>();
            if (CommonUtil.isListEmpty(list) || CommonUtil.isListEmpty(arrayList)) {
                return arrayList2;
            }
            Iterator<DiscountStatusInfo> statusIterator = arrayList.iterator();
            while (statusIterator.hasNext()) {
                DiscountStatusInfo statusInfo = statusIterator.next();
                Iterator<PayDiscountInfo> discountIterator = list.iterator();
                while (discountIterator.hasNext()) {
                    PayDiscountInfo discountInfo = discountIterator.next();
                    if (statusInfo.key.equals(discountInfo.discountKey)) {
                        PayDiscountItemModel payDiscountItemModel = new PayDiscountItemModel();
                        // Only the code "000000" makes the item available; any other code leaves
                        // available false but still adds the item with its code and description.
                        payDiscountItemModel.available = statusInfo.status.equals("000000");
                        payDiscountItemModel.best = statusInfo.best;
                        String status = statusInfo.status;
                        payDiscountItemModel.status = status;
                        payDiscountItemModel.statusDesc = matchStatusDesc(paymentCacheBean, status);
                        payDiscountItemModel.pDiscountInformationModel = discountInfo;
                        arrayList2.add(payDiscountItemModel);
                    }
                }
            }
            return arrayList2;
        }
    }

    /**
     * A null discount gives an item with default fields rather than null. Otherwise the item is
     * keyed by discountKey and fixed to status "000000", so available is true.
     */
    public static PayDiscountItemModel transDiscountItemModel(PaymentCacheBean paymentCacheBean, PayDiscountInfo payDiscountInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paymentCacheBean, payDiscountInfo}, null, changeQuickRedirect, true, 23622, new Class[]{PaymentCacheBean.class, PayDiscountInfo.class});
        if (result.isSupported) {
            return (PayDiscountItemModel) result.result;
        } else {
            PayDiscountItemModel payDiscountItemModel = new PayDiscountItemModel();
            if (payDiscountInfo != null) {
                payDiscountItemModel.key = payDiscountInfo.discountKey;
                payDiscountItemModel.status = "000000";
                payDiscountItemModel.available = "000000".equals("000000");
                payDiscountItemModel.statusDesc = matchStatusDesc(paymentCacheBean, payDiscountItemModel.status);
                payDiscountItemModel.pDiscountInformationModel = payDiscountInfo;
            }
            return payDiscountItemModel;
        }
    }

    /**
     * Expects a non-null bean. The text-list key uses the status code, except that "100005" is
     * looked up under the "100001" key; the description returned is the one
     * CardDiscountUtil.Companion.matchStatusDesc gives for str.
     */
    public static String matchStatusDesc(PaymentCacheBean paymentCacheBean, String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paymentCacheBean, str}, null, changeQuickRedirect, true, 23623, new Class[]{PaymentCacheBean.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (!"100001".equals(str) && !"100005".equals(str)) {
            paymentCacheBean.getStringFromTextList("31000102-Discount-" + str);
        } else {
            paymentCacheBean.getStringFromTextList("31000102-Discount-100001");
        }
        if (TextUtils.isEmpty("")) {
            return CardDiscountUtil.Companion.matchStatusDesc(str);
        }
        return "";
    }

    /**
     * Null input returns a new, empty PayDiscountInfo. Otherwise the item's
     * pDiscountInformationModel is returned as it is, which is null for an item built from a null
     * discount.
     */
    public static PayDiscountInfo transPDiscount(PayDiscountItemModel payDiscountItemModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{payDiscountItemModel}, null, changeQuickRedirect, true, 23624, new Class[]{PayDiscountItemModel.class});
        if (result.isSupported) {
            return (PayDiscountInfo) result.result;
        }
        PayDiscountInfo payDiscountInfo = new PayDiscountInfo();
        if (payDiscountItemModel == null) {
            return payDiscountInfo;
        }
        return payDiscountItemModel.pDiscountInformationModel;
    }
}
