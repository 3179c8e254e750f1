/*
 * Holds the name, icon resources, maintenance text, activity text, log codes and pay types for one
 * third-party pay option, and copies it through clone, which hands the work to clone_2. Only
 * infoModel is re-copied, using its own clone_2; every other field comes from the superclass copy.
 */
package ctrip.android.pay.view.viewmodel.thirdpay;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.http.model.ThirdPartyInfo;
import ctrip.business.ViewModel;

public class ThirdPayViewModel extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String name = "";
    public int svgColor = 0;
    public int icon = 0;
    public int iconGrey = 0;
    public int iconDrawableGrey = 0;
    public boolean isMaintain = false;
    public String maintainText = "";
    public String activityTitle = "";
    public String activityContent = "";
    public String dialogSubmitText = "";
    public int tag = -1;
    public String payWaylogCode = "";
    public String changelogCode = "";
    public int thirdSubPayType = 0;
    public int payType = 0;
    public ThirdPartyInfo infoModel = new ThirdPartyInfo();
    public boolean isNeedThirdFlag = false;
    public String brandId = "";
    public String bankCode = "";
    public String promotionTxt = "";
    public boolean isUnionPay = false;

    @Override
    public Object clone() throws CloneNotSupportedException {

        // A patch may supply the result; otherwise the typed clone_2 does the copying.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24537, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return this.clone_2()
                ;
    }


    public ThirdPayViewModel clone_2() {
        ThirdPayViewModel cloneObject = null;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24536, new Class[0]);
        if (result.isSupported) {
            return (ThirdPayViewModel) result.result;
        }
        try {
            cloneObject = (ThirdPayViewModel) super.clone();
            if (this.infoModel != null) {
                // Gives the copy its own third-party info, so changes made to it after cloning do
                // not reach this object's infoModel.
                cloneObject.infoModel = this.infoModel.clone_2()
                ;
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers get null if the superclass copy
            // failed, or a copy still sharing infoModel if only that step failed.
            e.printStackTrace();
        }
        return cloneObject;
    }

}
