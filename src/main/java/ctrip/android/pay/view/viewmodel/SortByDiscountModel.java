/*
 * Comparator for DiscountSupportBrand items that puts larger discount amounts first, but only
 * between items with the same brandId; items of different brands compare as equal.
 */
package ctrip.android.pay.view.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Comparator;
import java.util.Objects;

/**
 * 按照支付优惠进行从大到小排序
 */
public class SortByDiscountModel implements Comparator {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int compare(Object arg0, Object arg1) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{arg0, arg1}, this, changeQuickRedirect, false, 24527,
                new Class[]{Object.class, Object.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The raw interface method casts both arguments, so any other element type throws
        // ClassCastException.
        return compare((DiscountSupportBrand) arg0, (DiscountSupportBrand) arg1);
    }

    public int compare(DiscountSupportBrand o1, DiscountSupportBrand o2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 24526,
                new Class[]{DiscountSupportBrand.class, DiscountSupportBrand.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Objects.equals treats two null brand ids as equal. Example: same brand with amounts 5
        // and 10 returns 1, so 10 sorts first; equal amounts fall through to 0.
        if (Objects.equals(o1.getBrandId(), o2.getBrandId())) {
            if (o1.getPDiscountInformationModel().discountAmount < o2.getPDiscountInformationModel().discountAmount) {
                return 1;
            }
            if (o1.getPDiscountInformationModel().discountAmount > o2.getPDiscountInformationModel().discountAmount) {
                return -1;
            }
        }
        return 0;
    }

}
