/*
 * Describes a region by country and district, plus an optional point and radius, for the
 * positional serializer only, since no ProtoBufferField tags appear. Only districtID is required.
 * The coordinates and radius are decimals kept as strings: longitude and latitude use Decimal6 and
 * radius uses Decimal2. clone returns a copy, or null on failure.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class BaseDataRegionInfoModel extends CtripBusinessBean {
    public BaseDataRegionInfoModel () {
        super();
        realServiceCode = "95100303";
    }
    public BaseDataRegionInfoModel clone() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18232, new Class[0]);
        if (proxyResult.isSupported) {
            return (BaseDataRegionInfoModel) proxyResult.result;
        }
        BaseDataRegionInfoModel cloneModel = null;
        try{
            cloneModel = (BaseDataRegionInfoModel)super.clone();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return cloneModel;
    }
    @SerializeField(index = 0, require = false, length = 0, type = SerializeType.Int4, format = "")
    public int countryID = 0;
    
    @SerializeField(index = 1, require = false, length = 0, type = SerializeType.Dynamic)
    public String countryName = "";
    
    /**
     * The one required field. It is encoded as Int10, while countryID is Int4.
     */
    @SerializeField(index = 2, require = true, length = 0, type = SerializeType.Int10, format = "")
    public int districtID = 0;
    
    /**
     * Longitude comes before latitude in index order here, the reverse of BasicCoordinateModel.
     */
    @SerializeField(index = 3, require = false, length = 0, type = SerializeType.Decimal6)
    public String longitude = "";
    
    @SerializeField(index = 4, require = false, length = 0, type = SerializeType.Decimal6)
    public String latitude = "";
    
    @SerializeField(index = 5, require = false, length = 0, type = SerializeType.Decimal2)
    public String radius = "";
    
    public static ChangeQuickRedirect changeQuickRedirect;
}
