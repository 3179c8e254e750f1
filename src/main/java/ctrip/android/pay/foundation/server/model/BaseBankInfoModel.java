/*
 * Describes one bank and its sub-entries in subDataList as a bean filled by the framework's
 * protobuf and positional serializers. Each field's protobuf tag is its SerializeField index plus
 * one, from dataVersion (index 0, tag 1) to subDataList (index 12, tag 13). clone copies the bean
 * and then replaces the list with one produced by PayBusinessListUtil.cloneList.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

public class BaseBankInfoModel extends CtripBusinessBean {
    public BaseBankInfoModel () {
        super();
        // Every instance reports this service code, set after super() so it wins over any base
        // default.
        realServiceCode = "32009507";
    }
    /**
     * Returns the patch result when supported. Otherwise it copies the bean and rebuilds the list,
     * and it returns null if super.clone throws.
     */
    public BaseBankInfoModel clone() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18228, new Class[0]);
        if (proxyResult.isSupported) {
            return (BaseBankInfoModel) proxyResult.result;
        }
        BaseBankInfoModel cloneModel = null;
        try{
            cloneModel = (BaseBankInfoModel)super.clone();
            // If super.clone throws, this line is never reached and null is returned. If cloneList
            // throws, cloneModel is already assigned, so the copy comes back holding whatever list
            // super.clone left in it.
            cloneModel.subDataList = PayBusinessListUtil.cloneList(subDataList);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return cloneModel;
    }
    /**
     * Every field here is required in the positional encoding except bankShortName and
     * subDataList. dataVersion and operateType use Int4, while the later integers use Int10.
     */
    @ProtoBufferField(type = ProtoBufferField.Datatype.INT32,label = ProtoBufferField.Label.OPTIONAL,tag = 1)
    @SerializeField(index = 0, require = true, length = 0, type = SerializeType.Int4, serverType = "", format = "")
    public int dataVersion = 0;
    
    /**
    * 1=Add;2=Delete;4=Modify;
    */
    @ProtoBufferField(type = ProtoBufferField.Datatype.INT32,label = ProtoBufferField.Label.OPTIONAL,tag = 2)
    @SerializeField(index = 1, require = true, length = 0, type = SerializeType.Int4, serverType = "", format = "1=Add;2=Delete;4=Modify;")
    public int operateType = 0;
    
    /**
     * The operateType above is a plain int whose codes 1, 2 and 4 equal the getValue codes of
     * BasicOperateTypeEnum Add, Delete and Update. Turning it into the enum therefore needs a
     * lookup by code.
     */
    @ProtoBufferField(type = ProtoBufferField.Datatype.INT32,label = ProtoBufferField.Label.OPTIONAL,tag = 3)
    @SerializeField(index = 2, require = true, length = 0, type = SerializeType.Int10, serverType = "", format = "")
    public int dataSort = 0;
    
    /**
    * 1 = Hot = 热门;
    */
    @ProtoBufferField(type = ProtoBufferField.Datatype.INT32,label = ProtoBufferField.Label.OPTIONAL,tag = 4)
    @SerializeField(index = 3, require = true, length = 0, type = SerializeType.Int10, serverType = "", format = "1 = Hot = 热门;")
    public int categoryBitMap = 0;
    
    /**
     * The categoryBitMap above is read bitwise, so (categoryBitMap & 1) != 0 marks a hot bank: 5
     * has that bit set and 4 does not.
     */
    @ProtoBufferField(type = ProtoBufferField.Datatype.INT32,label = ProtoBufferField.Label.OPTIONAL,tag = 5)
    @SerializeField(index = 4, require = true, length = 0, type = SerializeType.Int10, serverType = "", format = "")
    public int bankKey = 0;
    
    @ProtoBufferField(type = ProtoBufferField.Datatype.INT32,label = ProtoBufferField.Label.OPTIONAL,tag = 6)
    @SerializeField(index = 5, require = true, length = 0, type = SerializeType.Int10, serverType = "", format = "")
    public int bankID = 0;
    
    /**
     * Required text field, initialized to empty rather than null.
     */
    @ProtoBufferField(type = ProtoBufferField.Datatype.STRING,label = ProtoBufferField.Label.OPTIONAL,tag = 7)
    @SerializeField(index = 6, require = true, length = 0, type = SerializeType.Dynamic, serverType = "", format = "")
    public String bankCode = "";
    
    @ProtoBufferField(type = ProtoBufferField.Datatype.STRING,label = ProtoBufferField.Label.OPTIONAL,tag = 8)
    @SerializeField(index = 7, require = true, length = 0, type = SerializeType.Dynamic, serverType = "", format = "")
    public String bankName = "";
    
    /**
     * The only optional string in the positional encoding; it is initialized to empty.
     */
    @ProtoBufferField(type = ProtoBufferField.Datatype.STRING,label = ProtoBufferField.Label.OPTIONAL,tag = 9)
    @SerializeField(index = 8, require = false, length = 0, type = SerializeType.Dynamic, serverType = "", format = "")
    public String bankShortName = "";
    
    @ProtoBufferField(type = ProtoBufferField.Datatype.STRING,label = ProtoBufferField.Label.OPTIONAL,tag = 10)
    @SerializeField(index = 9, require = true, length = 0, type = SerializeType.Dynamic, serverType = "", format = "")
    public String bankPinyin = "";
    
    /**
     * Encoded as Code2 rather than Dynamic, unlike the bean's other strings.
     */
    @ProtoBufferField(type = ProtoBufferField.Datatype.STRING,label = ProtoBufferField.Label.OPTIONAL,tag = 11)
    @SerializeField(index = 10, require = true, length = 0, type = SerializeType.Code2, serverType = "", format = "")
    public String bankPYInitial = "";
    
    @ProtoBufferField(type = ProtoBufferField.Datatype.STRING,label = ProtoBufferField.Label.OPTIONAL,tag = 12)
    @SerializeField(index = 11, require = true, length = 0, type = SerializeType.Dynamic, serverType = "", format = "")
    public String bankShortPY = "";
    
    /**
     * Repeated messages over protobuf and a list of the SubBankInfo server type positionally. The
     * field starts as an empty list, not null.
     */
    @ProtoBufferField(type = ProtoBufferField.Datatype.MESSAGE,label = ProtoBufferField.Label.REPEATED,tag = 13)
    @SerializeField(index = 12, require = false, length = 0, type = SerializeType.List, serverType = "SubBankInfo", format = "")
    public ArrayList<SubBankInfoModel> subDataList = new ArrayList<SubBankInfoModel>();
    
    /**
     * Patch hook passed to PatchProxy.proxy in clone.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
