/*
 * Moves an int field as decimal text, with the width picked from the annotation type. Int4, Int10
 * and Int20 are fixed widths, FixedLength and Default take the annotation length, and Dynamic and
 * VariableLength send a 4-wide byte count before the text. Price fields of type FixedLength or
 * VariableLength go through SerializerUtils.toDecimalString on write and toDecimalLong on read
 * instead. serialze chooses the width in one switch and the layout in a second, and
 * deserialzeValue must mirror both.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.utils.SerializerUtils;

public class IntParser extends AbstractParser {
    public static IntParser instance = new IntParser();
    @Override
    public Object deserialze(SerializeReader in, FieldModel handleObject) {
        return (Object) deserialzeValue(in, handleObject);
    }

    public Integer deserialzeValue(SerializeReader in, FieldModel handleObject) {
        int len = 4;
        String value;
        FieldAnnotationModel fieldAnnotation = handleObject
                .getFieldAnnotation();
        switch (fieldAnnotation.type) {
            case Int4:
                len = 4;
                break;
            case Int10:
                len = 10;
                break;
            case Int20:
                len = 20;
                break;
            // For Dynamic and VariableLength the width is not fixed; it is read from the 4-wide
            // prefix that serialze writes ahead of the text.
            case Dynamic:
                len = in.readInt(4);
                break;
            case VariableLength:
                len = in.readInt(4);
                break;
            case FixedLength:
                len = fieldAnnotation.length;
                break;
            case Default:
                len = fieldAnnotation.length;
                break;
            default:
                throw new SerializeException("Error SerializeType:"
                        + fieldAnnotation.type);
        }
        value = in.readString(len);

        // Empty text gives 0 only for a primitive int field; an Integer field carries on to
        // Integer.parseInt.
        if ("".equals(value) && handleObject.getFieldClass().isPrimitive()) {
            return 0;
        }

        // Price fields return here, before the log line, with the long from toDecimalLong narrowed
        // to int.
        if ((fieldAnnotation.type == SerializeType.FixedLength || fieldAnnotation.type == SerializeType.VariableLength)
                && fieldAnnotation.isPriceField) {
            return (int) SerializerUtils.toDecimalLong(value);
        }

        if (!CommLogUtil.isProductEnv()) {
            CommLogUtil.d("comm_parser","fieldName ="
                    + handleObject.getName() + " field type ="
                    + handleObject.getFieldClass().getName()
                    + " field length =" + len
                    + " value =" + value);
        }

        // Integer.parseInt throws NumberFormatException if the text read is not a plain decimal
        // integer.
        return Integer.parseInt(value);

    }

    @Override
    public void serialze(SerializeWriter out, FieldModel handleObject, Object value) throws Exception {
        FieldAnnotationModel fieldAnnotation = handleObject.getFieldAnnotation();

        int intValue = 0;

        // A null value is written as 0.
        if (value != null) {
            intValue = (Integer) value;
        }
        // Plain decimal text, e.g. -7 becomes "-7", unless the price branch below replaces it.
        String strValue = intValue + "";

        if ((fieldAnnotation.type == SerializeType.FixedLength || fieldAnnotation.type == SerializeType.VariableLength)
                && fieldAnnotation.isPriceField) {
            strValue = SerializerUtils.toDecimalString(intValue);
        }
        int len = 4;
        switch (fieldAnnotation.type) {
            case Int4:
                len = 4;
                break;
            // For VariableLength and Dynamic, len is the width of the length prefix, not of the
            // value.
            case VariableLength:
                len = 4;
                break;
            case Int10:
                len = 10;
                break;
            case Int20:
                len = 20;
                break;
            case Dynamic:
                len = 4;
                break;
            case FixedLength:
                len = fieldAnnotation.length;
                break;
            case Default:
                len = fieldAnnotation.length;
                break;
            default:
                throw new SerializeException("Field："
                        + handleObject.getName()
                        + " Error SerializeType:"
                        + fieldAnnotation.type);
        }

        switch (fieldAnnotation.type) {
            case FixedLength:
            case Default:
            case Int4:
            case Int10:
            case Int20:
                // The decimal text goes into a len-wide field, e.g. 42 with Int10 puts "42" into a
                // 10-wide field.
                out.writeString(strValue, len);
                break;
            case Dynamic:
            case VariableLength:
                // The prefix counts the encoded bytes of the text in the writer's charset, not its
                // characters; in UTF-8, "-42" gives a prefix of 3.
                byte[] strValueBytes = SerializerUtils.getByteArrByStr(
                        strValue, out.getCharsetName());
                out.writeInt(strValueBytes.length, len);
                out.write(strValueBytes);
                break;
            default:
                throw new SerializeException("Field："
                        + handleObject.getName()
                        + " Error SerializeType:"
                        + fieldAnnotation.type);
        }
    }
}
