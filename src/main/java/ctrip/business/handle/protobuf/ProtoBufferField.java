package ctrip.business.handle.protobuf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a CtripBusinessBean as a protobuf field. Read by reflection in
 * {@link MessageAdapter} to encode and decode the bean.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ProtoBufferField {
    /** Field number on the wire. */
    int tag();

    /** Value type on the wire. */
    Datatype type();

    Label label() default Label.OPTIONAL;

    /** Protobuf value types. */
    enum Datatype {
        INT32, INT64, UINT32, UINT64, BOOL, ENUM, STRING, MESSAGE,
        /** Raw bytes, held in an okio ByteString or a byte[]. */
        BYTES,
        /** A PriceType, sent as its priceValue (fen) as a varint. */
        Price
    }

    /** Protobuf field labels. */
    enum Label {
        OPTIONAL, REQUIRED, REPEATED
    }
}
