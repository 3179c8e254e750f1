/*
 * Holds the invoice options for a payment request: whether an invoice is wanted, its delivery fee,
 * and whether that fee counts toward the total price. Each field carries two annotations that give
 * its position in each of the two serialization formats. The constructor sets a fixed service
 * code. clone() hands off to clone_2() unless PatchProxy supplies a result first.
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

public class InvoiceInfoModel extends CtripBusinessBean {
    /**
     * Passed to every PatchProxy.proxy call in this class; when the proxy result's isSupported
     * flag is true, that result replaces the local method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * SerializeField index counts from 0 and ProtoBufferField tag counts from 1, so each field's
     * tag is its index plus one; a new field should keep both numbers in step.
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Boolean)
    @ProtoBufferField(tag = 1, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.BOOL)
    public boolean needInvoice = false;

    /**
     * Starts as an empty PriceType rather than null, so code can read it before any value is
     * assigned.
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(tag = 2, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.Price)
    public PriceType invoiceDeliveryFee = new PriceType();

    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Boolean)
    @ProtoBufferField(tag = 3, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.BOOL)
    public boolean includeInTotalPrice = false;


    public InvoiceInfoModel() {
        super();
        realServiceCode = "31000102";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18288, new Class[0]);
        return patchProxyResult.isSupported ? patchProxyResult.result : clone_2();
    }

    public InvoiceInfoModel clone_2() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18287, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (InvoiceInfoModel) patchProxyResult.result;
        }
        // m stays null if super.clone() throws, so callers of clone_2() or clone() must handle a
        // null result; the stack trace is printed and nothing is rethrown.
        InvoiceInfoModel m = null;
        try {
            m = (InvoiceInfoModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }
}
