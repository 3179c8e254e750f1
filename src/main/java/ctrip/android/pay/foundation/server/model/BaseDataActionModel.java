/*
 * Describes one base-data change record for the positional serializer only: these fields carry
 * SerializeField indexes 0 to 4 but no ProtoBufferField tags. Unlike BaseBankInfoModel,
 * operateType holds a BasicOperateTypeEnum directly and starts at NULL, whose code is 0. clone
 * copies the bean, or returns null when copying fails.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.enumModel.BasicOperateTypeEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class BaseDataActionModel extends CtripBusinessBean {
    public BaseDataActionModel () {
        super();
        // BaseDataRegionInfoModel sets the same service code.
        realServiceCode = "95100303";
    }
    public BaseDataActionModel clone() {
        // A supported patch replaces the built-in copy entirely.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18230, new Class[0]);
        if (proxyResult.isSupported) {
            return (BaseDataActionModel) proxyResult.result;
        }
        BaseDataActionModel cloneModel = null;
        try{
            cloneModel = (BaseDataActionModel)super.clone();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return cloneModel;
    }
    @SerializeField(index = 0, require = true, length = 0, type = SerializeType.Int4, format = "")
    public int dataVersion = 0;
    
    /**
    * Add=1=添加或支付;Delete=2=删除或取消;Update=4=修改;Check=5=检测;
    */
    @SerializeField(index = 1, require = true, length = 0, type = SerializeType.Enum, serverType = "BasicOperateType", format = "Add=1=添加或支付;Delete=2=删除或取消;Update=4=修改;Check=5=检测")
    public BasicOperateTypeEnum operateType = BasicOperateTypeEnum.NULL;
    
    @SerializeField(index = 2, require = true, length = 0, type = SerializeType.Int10, format = "")
    public int categoryBitMap = 0;
    
    /**
     * A Decimal6 number carried as text; it is initialized to an empty string, not "0".
     */
    @SerializeField(index = 3, require = true, length = 0, type = SerializeType.Decimal6)
    public String dataSort = "";
    
    /**
     * Required Int4 integer, encoded like dataVersion.
     */
    @SerializeField(index = 4, require = true, length = 0, type = SerializeType.Int4, format = "")
    public int dataFor = 0;
    
    public static ChangeQuickRedirect changeQuickRedirect;
}
