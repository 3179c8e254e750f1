/*
 * Holds a decimal in the numeric form that BigDecimalSerializer writes and reads, plus an optional
 * text literal, as four optional annotated fields tagged 1 to 4.
 */
package ctrip.business.handle.protobuf;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.business.CtripBusinessBean;

public class ClientDecimal extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * low carries the lower 64 bits of the 96-bit magnitude and high the upper 32. Both are signed
     * Java types, so values with the top bit set read as negative but keep their unsigned bit
     * pattern.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.UINT64)
    public long low = 0;
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.UINT32)
    public int high = 0;
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.UINT32)
    public int signScale = 0;
    /**
     * BigDecimalSerializer neither sets nor reads literal, and the string constructor leaves the
     * numeric fields at 0.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String literal;

    public ClientDecimal() {
    }

    public ClientDecimal(String literal) {
        this.literal = literal;
    }

    public int getHigh() {
        return this.high;
    }

    public String getLiteral() {
        return this.literal;
    }

    public long getLow() {
        return this.low;
    }

    public int getSignScale() {
        return this.signScale;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public void setLiteral(String literal) {
        this.literal = literal;
    }

    public void setLow(long low) {
        this.low = low;
    }

    public void setSignScale(int signScale) {
        this.signScale = signScale;
    }
}
