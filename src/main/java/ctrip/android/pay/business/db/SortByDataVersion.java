/*
 * Orders BaseBankInfoModel objects by ascending dataVersion through the raw Comparator interface,
 * which casts both arguments and hands them to the typed compare.
 */
package ctrip.android.pay.business.db;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.BaseBankInfoModel;

import java.util.Comparator;

public class SortByDataVersion implements Comparator {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int compare(Object o1, Object o2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 14373, new Class[]{Object.class, Object.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }

        // Arguments that are not BaseBankInfoModel throw ClassCastException, and a null model
        // throws NullPointerException when its field is read.
        return compare((BaseBankInfoModel)o1, (BaseBankInfoModel)o2);
    }

    public int compare(BaseBankInfoModel model1, BaseBankInfoModel model2) {
        // Example: dataVersion 3 against 5 gives -1, so a sort places the model with 3 first.
        if (model1.dataVersion < model2.dataVersion) {
            return -1;
        } else if (model1.dataVersion == model2.dataVersion) {
            return 0;
        } else {
            return 1;
        }
    }
}
