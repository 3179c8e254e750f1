/*
 * Carries one bind-card setting as a pair: an integer itemType that picks which text or rule is
 * meant, for example 1 for a title and 2 for content per its format string, and the string
 * itemValue that holds it. Copies go through clone() to deepClone(), which returns super.clone()'s
 * result without reassigning any field. Both copies then hold the same itemValue string, which
 * needs no separate clone because a String cannot change.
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
 * 绑卡基础信息及配置相关信息
 */
public class BindBasicItemSettingModel extends CtripBusinessBean{

    /**
     * Static, so the patch hook is shared by all instances and read by both methods below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public BindBasicItemSettingModel(){
        this.realServiceCode = "31002001";
    }
    /* 项目类型 */
    @SerializeField(index=0,require=true,type=SerializeType.Int10,format="1=title;2=content;3=指纹支付文案;4=支付切换页面钱包Title;5=支付切换页面钱包Content;6=全额银行卡支付Title;7=全额银行卡支付Content;8=全额银行卡指纹支付文案;9=礼品卡支付发票费用提示;21=补风控验证规则;25=微信全额title;26=微信全content ;27=\u00a0微信混付title;28=微信混付的content;29=微信全额指纹title;30=微信混付指纹title;31=支付宝全额title;32=支付宝全content ;33=支付宝混付title;34=支付宝混付的content;35=支付宝全额指纹title;36=支付宝混付指纹title;37=后付不开发票文案;")
    @ProtoBufferField(tag=1,type= ProtoBufferField.Datatype.INT32,label= ProtoBufferField.Label.OPTIONAL)
    public int itemType = 0;
    /* 项目值 */
    @SerializeField(index=1,require=true,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=2,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String itemValue = "";

    /**
    * Shallow copy of this model
    */
    public BindBasicItemSettingModel deepClone() {
        // A result that PatchProxy reports as supported is returned as is; otherwise the bean is
        // copied.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18240, new Class[0]);
        if (result.isSupported) {
            return (BindBasicItemSettingModel) result.result;
        }

        BindBasicItemSettingModel newObject = null;
        try{
            newObject = (BindBasicItemSettingModel) super.clone();
        } catch(Exception e) {
            // On failure the trace is printed and newObject stays null, which is what the method
            // then returns.
            e.printStackTrace();
        }
        return newObject;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18241, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }

        // Because deepClone() catches the copy's exceptions, clone() returns null on a failed copy
        // instead of throwing CloneNotSupportedException.
        return deepClone();
    }
}
