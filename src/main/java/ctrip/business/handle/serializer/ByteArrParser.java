/*
 * Reads and writes a byte array as a length prefix followed by the raw bytes. The prefix width
 * depends on the annotation type: 10 for FixedLength and ByteArray, 4 for VariableLength, and any
 * other type throws SerializeException. deserialze delegates to deserialzeValue, and serialze must
 * use the same widths so the prefix read matches the one written.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.handle.annotation.SerializeType;

public class ByteArrParser extends AbstractParser {
    public static ByteArrParser instance = new ByteArrParser();

    @Override
    public Object deserialze(SerializeReader in, FieldModel fieldHandle) {
        return deserialzeValue(in, fieldHandle);
    }

    public byte[] deserialzeValue(SerializeReader in, FieldModel fieldHandle) {
        byte[] value;
        int lengthInt = 0;
        SerializeType serializeTypeEnum = fieldHandle.getFieldAnnotation().type;
        switch (serializeTypeEnum) {
            case FixedLength:
                lengthInt = in.readInt(10);
                break;
            case VariableLength:
                lengthInt = in.readInt(4);
                break;
            case ByteArray:
                lengthInt = in.readInt(10);
                break;
            default:
                throw new SerializeException("Error SerializeType:"
                        + serializeTypeEnum);
        }

        // A length of 0 returns null without reading any payload bytes.
        if (lengthInt == 0) {
            return null;
        }

        // The log line ends with an empty value because the bytes have not been read yet and are
        // never printed.
        if (!CommLogUtil.isProductEnv()) {
            CommLogUtil.d("comm_parser","fieldName ="
                    + fieldHandle.toString()
                    + " field type ="
                    + fieldHandle.getFieldClass().getName()
                    + " field length =" + lengthInt + " value =");
        }
        // Reads exactly lengthInt bytes, e.g. a prefix of 5 consumes the next 5 bytes.
        value = in.readByteArr(lengthInt);
        return value;
    }

    @Override
    public void serialze(SerializeWriter out, FieldModel fieldHandle, Object value) throws Exception {
        byte[] fieldBytes;
        fieldBytes = null;

        // A null value leaves fieldBytes null, which selects the no-data branch in each case
        // below.
        if (value != null) {
            fieldBytes = (byte[]) value;
        }

        SerializeType serializeTypeEnum = fieldHandle.getFieldAnnotation().type;
        switch (serializeTypeEnum) {
            case FixedLength:
                if (fieldBytes != null) {
                    out.writeInt(fieldBytes.length, 10);
                    out.write(fieldBytes);
                } else {
                    // With no bytes, the 10-wide prefix is skipped rather than written, and no
                    // payload follows.
                    out.skip(10);
                }
                break;
            case VariableLength:
                if (fieldBytes != null) {
                    out.writeInt(fieldBytes.length, 4);
                    out.write(fieldBytes);
                } else {
                    // With no bytes, VariableLength writes an explicit 0 prefix, which
                    // deserialzeValue turns back into null.
                    out.writeInt(0, 4);
                }
                break;
            case ByteArray:
                if (fieldBytes != null) {
                    out.writeInt(fieldBytes.length, 10);
                    out.write(fieldBytes);
                } else {
                    out.skip(10);
                }
                break;
            default:
                throw new SerializeException("Error SerializeType:"
                        + serializeTypeEnum);
        }
    }

}
