/*
 * Carries a decimal field as text rather than as a number: the String value is written and read
 * back unchanged, in a field whose width depends on the annotation type. Decimal1 uses 6, Decimal2
 * uses 10 (6 + 2 + 2), Decimal6 uses 12 (6 + 6), Decimal takes the annotation length, and any
 * other type throws SerializeException. deserialzeValue and serialze share this width table, so a
 * change to one must be made in the other.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;

public class DecimalParser extends AbstractParser {
    public static DecimalParser instance = new DecimalParser();

    @Override
    public Object deserialze(SerializeReader in, FieldModel fieldHandle) {
        return deserialzeValue(in, fieldHandle);
    }

    public String deserialzeValue(SerializeReader in, FieldModel fieldHandle) {
        int length = 6;
        String value;
        switch (fieldHandle.getFieldAnnotation().type) {
            case Decimal1:
                length = 6;
                break;
            case Decimal2:
                length = 6 + 2 + 2;
                break;
            case Decimal6:
                length = 6 + 6;
                break;
            case Decimal:
                length = fieldHandle.getFieldAnnotation().length;
                break;
            default:
                throw new SerializeException("Error SerializeType:"
                        + fieldHandle.getFieldAnnotation().type);
        }
        // The text is returned as read, with no parsing and no check that it is numeric.
        value = in.readString(length);
        if (!CommLogUtil.isProductEnv()) {
            CommLogUtil.d("comm_parser","[fieldName ="
                    + fieldHandle.getName()
                    + " field type ="
                    + fieldHandle.getFieldClass().getName()
                    + " field length =" + length + " value =" + value + "]");
        }
        return value;
    }

    @Override
    public void serialze(SerializeWriter out, FieldModel fieldHandle,
                         Object obj) throws Exception {
        String value = "";
        // A null value is written as an empty string with the same width the type selects.
        if (obj != null) {
            value = (String) obj;
        }
        int len = 6;

        switch (fieldHandle.getFieldAnnotation().type) {
            case Decimal1:
                len = 6;
                break;
            case Decimal2:
                len = 6 + 2 + 2;
                break;
            case Decimal6:
                len = 6 + 6;
                break;
            case Decimal:
                len = fieldHandle.getFieldAnnotation().length;
                break;
            default:
                throw new SerializeException("Error SerializeType:"
                        + fieldHandle.getFieldAnnotation().type);
        }
        out.writeString(value, len);
    }
}
