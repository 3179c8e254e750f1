/*
 * Holds one payment promotion: its text, an integer category and status, and an optional brandID,
 * the only field marked require=false. Copies go through clone() to deepClone(), which returns
 * super.clone()'s object without reassigning any field. A failed copy is printed and yields null
 * rather than an exception.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 支付推广
 */
public class BindRecommendModel extends CtripBusinessBean{

    /**
     * Static, so the patch hook is shared by every instance and consulted by both copy methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public BindRecommendModel(){
        // Only the service code is set here; the other fields keep their declared defaults of
        // empty strings and zero.
        this.realServiceCode = "31002001";
    }
    /* 推广文案 */
    @SerializeField(index=0,require=true,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=1,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String recommendText = "";
    /* 推广类型 */
    @SerializeField(index=1,require=true,type=SerializeType.Int10)
    @ProtoBufferField(tag=2,type= ProtoBufferField.Datatype.INT32,label= ProtoBufferField.Label.OPTIONAL)
    public int category = 0;
    /* 推广卡品牌 */
    @SerializeField(index=2,require=false,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=3,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String brandID = "";
    /* 推广状态 */
    @SerializeField(index=3,require=true,type=SerializeType.Int4)
    @ProtoBufferField(tag=4,type= ProtoBufferField.Datatype.INT32,label= ProtoBufferField.Label.OPTIONAL)
    public int recommendStatus = 0;

    /**
    * Shallow copy of this model
    */
    public BindRecommendModel deepClone() {
        // A result from the PatchProxy hook, when it reports isSupported, replaces the rest of the
        // body.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18244, new Class[0]);
        if (result.isSupported) {
            return (BindRecommendModel) result.result;
        }

        BindRecommendModel newObject = null;
        try{
            newObject = (BindRecommendModel) super.clone();
        } catch(Exception e) {
            // The exception is dropped after printing, leaving newObject null for the return
            // below.
            e.printStackTrace();
        }
        return newObject;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18245, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }

        // Exceptions from the copy are caught in deepClone(), so clone() returns null instead of
        // throwing CloneNotSupportedException.
        return deepClone();
    }
}
