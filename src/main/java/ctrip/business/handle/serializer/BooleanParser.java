/*
 * Maps a Boolean field to a one-character flag, "1" for true and "0" for false, written into a
 * field whose width comes from the annotation type. Both directions run the same width switch:
 * Boolean gives width 1, FixedLength and Default use the annotation length, and any other type
 * throws SerializeException.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;

public class BooleanParser extends AbstractParser  {
    public static BooleanParser instance = new BooleanParser();
    @Override
    public Object deserialze(SerializeReader in, FieldModel handleObject) {
        return deserialzeValue(in, handleObject);
    }

    public Boolean deserialzeValue(SerializeReader in, FieldModel handleObject) {
        int len = 1;
        String value;
        // The width must match the one chosen in serialze, or the reader drifts out of step with
        // the fields that follow.
        switch (handleObject.getFieldAnnotation().type) {
            case Boolean:
                len = 1;
                break;
            case FixedLength:
                len = handleObject.getFieldAnnotation().length;
                break;
            case Default:
                len = handleObject.getFieldAnnotation().length;
                break;
            default:
                throw new SerializeException("Error SerializeType:"
                        + handleObject.getFieldAnnotation().type);
        }

        value = in.readString(len);

        if (!CommLogUtil.isProductEnv()) {
            CommLogUtil.d("comm_parser","fieldName ="
                    + handleObject.getName() + " field type ="
                    + handleObject.getFieldClass().getName()
                    + " field length =" + len
                    + " value =" + value);
        }

        // Only the exact text "1" counts as true; any other text read, including "0" or an empty
        // string, yields false.
        if ("1".equals(value)) {
            return true;
        }
        return false;
    }

    @Override
    public void serialze(SerializeWriter out, FieldModel handleObject, Object value) throws Exception {

        int len = 1;
        boolean boolValue = false;

        // A null value is written as false.
        if (value != null) {
            boolValue = (Boolean) value;
        }

        switch (handleObject.getFieldAnnotation().type) {
            case Boolean:
                len = 1;
                break;
            case FixedLength:
                len = handleObject.getFieldAnnotation().length;
                break;
            case Default:
                len = handleObject.getFieldAnnotation().length;
                break;
            default:
                throw new SerializeException("Field："
                        + handleObject.getName()
                        + " Error SerializeType:"
                        + handleObject.getFieldAnnotation().type);
        }

        // The flag text is written into a field len wide, e.g. FixedLength with length 3 puts "1"
        // into a 3-wide field.
        if (boolValue) {
            out.writeString("1", len);
        } else {
            out.writeString("0", len);
        }
    }
}
