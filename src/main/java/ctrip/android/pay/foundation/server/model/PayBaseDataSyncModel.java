/*
 * Holds one base-data record: a numeric key and ID, a code, several name variants, two
 * first-letter codes, an action model, a region model and a list of sub-records. The
 * SerializeField indices run from 0 to 13 with no gaps, and require marks which fields must be
 * present. clone and cloneModel both produce a copy whose two nested models and sub-record list
 * are replaced with cloned values. Before doing any work, each of these methods lets an installed
 * hot patch supply the result.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

public class PayBaseDataSyncModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Ints start at 0, strings at "", and the nested models and list start as empty instances, so
     * a freshly built record has no null fields.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, type = SerializeType.Int10)
    public int itemKey = 0;
    @SerializeField(index = 1, length = 0, require = false, type = SerializeType.Dynamic)
    public String itemParentName = "";
    @SerializeField(format = "", index = 2, length = 0, require = true, type = SerializeType.Int10)
    public int itemID = 0;
    @SerializeField(index = 3, length = 0, require = true, type = SerializeType.Dynamic)
    public String itemCode = "";
    @SerializeField(index = 4, length = 0, require = true, type = SerializeType.Dynamic)
    public String itemName = "";
    @SerializeField(index = 5, length = 0, require = false, type = SerializeType.Dynamic)
    public String itemShortName = "";
    @SerializeField(index = 6, length = 0, require = false, type = SerializeType.Dynamic)
    public String itemNameEN = "";
    @SerializeField(index = 7, length = 0, require = true, type = SerializeType.Dynamic)
    public String itemNamePY = "";
    @SerializeField(index = 8, length = 0, require = true, type = SerializeType.Dynamic)
    public String itemNameJP = "";
    @SerializeField(index = 9, length = 0, require = true, type = SerializeType.Code2)
    public String itemFirstLetterEN = "";
    @SerializeField(index = 10, length = 0, require = true, type = SerializeType.Code2)
    public String itemFirstLetterPY = "";
    /**
     * This field is required, but it is public and can be set to null, so cloneModel still checks
     * it for null before cloning.
     */
    @SerializeField(index = 11, length = 0, require = true, serverType = "BaseDataAction", type = SerializeType.NullableClass)
    public BaseDataActionModel baseDataActionInfoModel = new BaseDataActionModel();
    @SerializeField(index = 12, length = 0, require = false, serverType = "BaseDataRegionInfo", type = SerializeType.NullableClass)
    public BaseDataRegionInfoModel baseDataRegionInfoModel = new BaseDataRegionInfoModel();
    /**
     * Each element is a PaySubBaseDataModel, which holds an ID, a code and a name.
     */
    @SerializeField(index = 13, length = 0, require = false, serverType = "SubBaseData", type = SerializeType.List)
    public ArrayList<PaySubBaseDataModel> subBaseDataList = new ArrayList<PaySubBaseDataModel>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        // hot-patch dispatch
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18301, new Class[0]);
        // When a patch handles this call, its result replaces the whole method. Otherwise the copy
        // is made by cloneModel, so both entry points share one path.
        if (result.isSupported) {
            return result.result;
        }
        return cloneModel();
    }

    public PayBaseDataSyncModel cloneModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18300, new Class[0]);
        if (result.isSupported) {
            return (PayBaseDataSyncModel) result.result;
        }
        PayBaseDataSyncModel model = null;
        try {
            // The nested references are overwritten below. If a nested model is null, the copy
            // keeps whatever super.clone gave for it.
            model = (PayBaseDataSyncModel) super.clone();
            BaseDataActionModel baseDataActionInfoModel = this.baseDataActionInfoModel;
            if (baseDataActionInfoModel != null) {
                model.baseDataActionInfoModel = baseDataActionInfoModel.clone();
            }
            BaseDataRegionInfoModel baseDataRegionInfoModel = this.baseDataRegionInfoModel;
            if (baseDataRegionInfoModel != null) {
                model.baseDataRegionInfoModel = baseDataRegionInfoModel.clone();
            }
            // This step always runs, including when the list is null; what happens then depends on
            // PayBusinessListUtil.
            model.subBaseDataList = PayBusinessListUtil.cloneList(subBaseDataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public PayBaseDataSyncModel() {
        // PaySubBaseDataModel sets the same service code, and its instances are the ones that fill
        // subBaseDataList.
        this.realServiceCode = "95100303";
    }

}
