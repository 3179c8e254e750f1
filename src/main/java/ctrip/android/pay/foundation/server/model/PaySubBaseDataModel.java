/*
 * Holds one sub-record of a base-data item: an int ID, a code and a name, all marked required.
 * PayBaseDataSyncModel keeps a list of these. Copying takes a single super.clone call because the
 * fields are an int and two Strings. clone defers to cloneModel unless a hot patch supplies the
 * result.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class PaySubBaseDataModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Indices 0 to 2 fix the order of the three fields. All three are required, so an empty string
     * still stands in for a missing code or name.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, type = SerializeType.Int10)
    public int subItemID = 0;
    @SerializeField(index = 1, length = 0, require = true, type = SerializeType.Dynamic)
    public String subItemCode = "";
    @SerializeField(index = 2, length = 0, require = true, type = SerializeType.Dynamic)
    public String subItemName = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        // hot-patch dispatch
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18321, new Class[0]);
        // A supported patch result is returned unchanged. Otherwise the copy comes from
        // cloneModel.
        if (result.isSupported) {
            return result.result;
        }
        return cloneModel();
    }

    public PaySubBaseDataModel cloneModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18320, new Class[0]);
        if (result.isSupported) {
            return (PaySubBaseDataModel) result.result;
        }
        // If super.clone throws, the error is printed and null is returned.
        PaySubBaseDataModel model;
        try {
            model = (PaySubBaseDataModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }
        return model;
    }

    public PaySubBaseDataModel() {
        // This matches the service code of PayBaseDataSyncModel, the record that holds these
        // sub-records.
        this.realServiceCode = "95100303";
    }

}
