/*
 * Holds a card amount and the list of already-bound cards as a serializable business bean, and
 * copies itself through clone(), which hands off to deepClone(). Each field carries both a
 * SerializeField index and a ProtoBufferField tag, and here the tag is the index plus one. Unlike
 * the single-card models beside it, the copy replaces the card list instead of sharing it.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

/**
 * 绑定银行卡信息
 */
public class BindBankCardInformationModel extends CtripBusinessBean{

    public static ChangeQuickRedirect changeQuickRedirect;

    public BindBankCardInformationModel(){
        // The same service code is set by each model shown alongside this one.
        this.realServiceCode = "31002001";
    }
    /* 卡额度 */
    @SerializeField(index=0,require=true,type=SerializeType.Price)
    @ProtoBufferField(tag=1,type= ProtoBufferField.Datatype.Price,label= ProtoBufferField.Label.OPTIONAL)
    public PriceType cardAmount = new PriceType();
    /* 已绑卡列表 */
    @SerializeField(index=1,require=true,type=SerializeType.List,serverType="BindCardInformation")
    @ProtoBufferField(tag=2,type= ProtoBufferField.Datatype.MESSAGE,label= ProtoBufferField.Label.REPEATED)
    public ArrayList<BindCardInformationModel> bindCardList = new ArrayList<BindCardInformationModel>();

    /**
    * Copy of this model with a cloned bind card list
    */
    public BindBankCardInformationModel deepClone() {
        // When the PatchProxy hook reports isSupported, its result is returned and the copy below
        // is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18238, new Class[0]);
        if (result.isSupported) {
            return (BindBankCardInformationModel) result.result;
        }

        BindBankCardInformationModel newObject = null;
        try{
            // Only bindCardList is reassigned after the copy; cardAmount is left as whatever
            // reference super.clone() produced.
            newObject = (BindBankCardInformationModel) super.clone();

            //深拷贝List字段
            newObject.bindCardList = PayBusinessListUtil.cloneList(this.bindCardList);
        } catch(Exception e) {
            // Any failure, in the copy or in the list clone, is only printed, and the method then
            // returns null, so callers of deepClone() and clone() must handle null.
            e.printStackTrace();
        }
        return newObject;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18239, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }

        // clone() does no work of its own and returns deepClone()'s result, null included.
        return deepClone();
    }
}
