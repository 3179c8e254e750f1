/*
 * Holds the display, maintenance and discount state of one digital-currency pay option and copies
 * it through clone, which hands the work to clone_2. Only infoModel is re-copied, using its own
 * clone_2; extendModel, discountKeysStatusList and lastSelectDiscount are not re-copied here.
 */
package ctrip.android.pay.view.viewmodel.thirdpay;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.DiscountStatusInfo;
import ctrip.android.pay.foundation.http.model.PayDiscountInfo;
import ctrip.android.pay.http.model.ThirdPartyInfo;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class DigitalCurrencyPayViewModel extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String name = "";
    public boolean isMaintain = false;
    public String maintainText = "";
    public int tag = -1;
    public ThirdPartyInfo infoModel = new ThirdPartyInfo();
    public String brandId = "";
    public ThirdPayExtendModel extendModel = new ThirdPayExtendModel();
    public ArrayList<DiscountStatusInfo> discountKeysStatusList = new ArrayList<DiscountStatusInfo>();
    public PayDiscountInfo lastSelectDiscount = null;

    @Override
    public Object clone() throws CloneNotSupportedException {

        // A patch may supply the result; otherwise the typed clone_2 does the copying.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24535, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return this.clone_2()
                ;
    }


    public DigitalCurrencyPayViewModel clone_2() {
        DigitalCurrencyPayViewModel cloneObject = null;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24534, new Class[0]);
        if (result.isSupported) {
            return (DigitalCurrencyPayViewModel) result.result;
        }
        try {
            cloneObject = (DigitalCurrencyPayViewModel) super.clone();
            if (this.infoModel != null) {
                // Gives the copy its own third-party info, so edits to it do not reach this
                // object's infoModel.
                cloneObject.infoModel = this.infoModel.clone_2()
                ;
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so the result is null if the superclass copy
            // failed, or a copy still holding this object's infoModel if only that step failed.
            e.printStackTrace();
        }
        return cloneObject;
    }

}
