/*
 * Carries a point as latitude and longitude in a given coordinate system, for both the protobuf
 * and positional serializers. The system is a BasicCoordinateTypeEnum, sent as ENUM over protobuf
 * and as Enum positionally, and it starts at NULL (code 0). All three fields are required
 * positionally. clone copies the bean, or returns null if copying fails.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.enumModel.BasicCoordinateTypeEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BasicCoordinateModel extends CtripBusinessBean {
    public BasicCoordinateModel () {
        super();
        realServiceCode = "30300601";
    }
    public BasicCoordinateModel clone() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18234, new Class[0]);
        if (proxyResult.isSupported) {
            return (BasicCoordinateModel) proxyResult.result;
        }
        BasicCoordinateModel cloneModel = null;
        try{
            cloneModel = (BasicCoordinateModel)super.clone();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return cloneModel;
    }
    /**
    * 1=MP=Mapbar;2=GG=Google;3=GD=高德;
    */
    @ProtoBufferField(type = ProtoBufferField.Datatype.ENUM,label = ProtoBufferField.Label.OPTIONAL,tag = 1)
    @SerializeField(index = 0, require = true, length = 0, type = SerializeType.Enum, serverType = "BasicCoordinateType", format = "1=MP=Mapbar;2=GG=Google;3=GD=高德")
    public BasicCoordinateTypeEnum coordinateEType = BasicCoordinateTypeEnum.NULL;
    
    /**
     * The decimals are held as text and start as "0.0" rather than empty, so an unset point
     * carries numeric zero text.
     */
    @ProtoBufferField(type = ProtoBufferField.Datatype.STRING,label = ProtoBufferField.Label.OPTIONAL,tag = 2)
    @SerializeField(index = 1, require = true, length = 0, type = SerializeType.Decimal6, serverType = "", format = "")
    public String latitude = "0.0";
    
    /**
     * Index 2 follows latitude at index 1, so positional order is latitude, then longitude.
     */
    @ProtoBufferField(type = ProtoBufferField.Datatype.STRING,label = ProtoBufferField.Label.OPTIONAL,tag = 3)
    @SerializeField(index = 2, require = true, length = 0, type = SerializeType.Decimal6, serverType = "", format = "")
    public String longitude = "0.0";
    
    public static ChangeQuickRedirect changeQuickRedirect;
}
