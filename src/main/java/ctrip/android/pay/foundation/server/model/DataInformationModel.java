/*
 * Describes one data-information entry: a key and relation id, an operation code, a language code,
 * a version, content with optional subContent and extend, a data type and subtype, and a sort
 * value. The integer fields get their meaning only from the codes listed in their SerializeField
 * format strings, and each starts at 0. As in the sibling models, the constructor sets
 * realServiceCode. clone() runs a Robust patch if one is present, else super.clone().
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class DataInformationModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The serializer index goes from 0 to 10, with the protobuf tag equal to the index plus one.
     * require is false only for subContent, extend and subDataType.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
    public String  key="";
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String  relationID="";
    /**
     * The format lists 1 as add and 2 as delete, so the default 0 matches neither code.
     */
    @SerializeField(format = "1=Add,2=Delete", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.INT32)
    public int  operationType=0;
    /**
     * Codes 1 to 9 name Chinese, Traditional Chinese, Japanese, Korean, French, German, Spanish,
     * Russian and English, in that order. The default 0 matches none of them.
     */
    @SerializeField(format = "1=中文2=繁体中文3=日文;4=韩文5=法文6=德文7=西班牙文8=俄语9=英语", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.INT32)
    public int  language=0;
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.STRING)
    public String  version="";
    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 6, type = Datatype.STRING)
    public String  content="";
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 7, type = Datatype.STRING)
    public String  subContent="";
    /**
     * extend is the only field in this class serialized as Dynamic10 instead of Dynamic.
     */
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 8, type = Datatype.STRING)
    public String  extend="";
    /**
     * dataType 1 marks text copy and 2 marks basic information. subDataType below lists only code
     * 1, for prompt text or city information.
     */
    @SerializeField(format = "1(文案信息)2(基础信息)", index = 8, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 9, type = Datatype.INT32)
    public int  dataType=0;
    @SerializeField(format = "1(提示文案/城市信息)", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 10, type = Datatype.INT32)
    public int  subDataType=0;
    @SerializeField(format = "", index = 10, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 11, type = Datatype.INT32)
    public int  sort=0;
    public DataInformationModel() {
        this.realServiceCode = "31001103";
    }
    @Override
    public DataInformationModel clone(){
        // Hot-fix patch hook
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18267, new Class[0]);
        if (patchResult.isSupported) {
            return (DataInformationModel) patchResult.result;
        } else {

            DataInformationModel result = null;
            try {
                // A failure here is printed and null is returned. No field is copied separately
                // afterwards.
                result = (DataInformationModel) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
