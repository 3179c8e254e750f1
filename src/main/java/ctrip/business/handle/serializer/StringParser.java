/*
 * Reads and writes String fields of the SOTP text protocol. Both directions derive the width from
 * the field's SerializeType in the same way, so a value written by serialze reads back with
 * deserialzeValue under the same annotation. Fixed types use a constant width or the width from
 * SerializerUtils.adjustFixedLength. Prefixed types write the encoded byte count before the bytes.
 * Any other type throws SerializeException.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.handle.utils.SerializerUtils;

/**
 * Parser for String fields: fixed-width slots (FixedLength, Default, CodeN) or a length prefix
 * followed by the text (Dynamic: 4 digits, Dynamic10: 10 digits, VariableLength: 4 digits).
 */
public class StringParser extends AbstractParser {
    /**
     * Shared instance; the parser holds no state.
     */
    public static StringParser instance = new StringParser();

    @Override
    public Object deserialze(SerializeReader in, FieldModel fieldModel) {
        return deserialzeValue(in, fieldModel);
    }

    public String deserialzeValue(SerializeReader in, FieldModel fieldModel) {
        FieldAnnotationModel annotation = fieldModel.getFieldAnnotation();
        int len;
        switch (annotation.type) {
            case Code2:
                len = 2;
                break;
            case Code3:
                len = 3;
                break;
            case Code4:
                len = 4;
                break;
            case Code8:
                len = 8;
                break;
            case Dynamic:
            case VariableLength:
                // The length comes from a prefix in the stream rather than from the annotation.
                len = in.readInt(4);
                break;
            case Dynamic10:
                len = in.readInt(10);
                break;
            case FixedLength:
            case Default:
                // Same call as in serialze, so writer and reader agree on the slot width for a
                // given charset.
                len = SerializerUtils.adjustFixedLength(annotation, in.getCharsetName());
                break;
            default:
                throw new SerializeException("Error SerializeType:" + annotation.type);
        }
        String value = in.readString(len);
        // Field-level logging happens only outside the production environment.
        if (!CommLogUtil.isProductEnv()) {
            CommLogUtil.d("comm_parser", "fieldName =" + fieldModel.getName() + " field type ="
                    + fieldModel.getFieldClass().getName() + " field length =" + len + " value =" + value);
        }
        return value;
    }

    @Override
    public void serialze(SerializeWriter out, FieldModel fieldModel, Object value) throws Exception {
        FieldAnnotationModel annotation = fieldModel.getFieldAnnotation();
        // Null is written as an empty string. For prefixed types this sends length 0, so reading
        // gives back "" rather than null.
        String strValue = value == null ? "" : (String) value;
        switch (annotation.type) {
            case Code2:
                out.writeString(strValue, 2);
                break;
            case Code3:
                out.writeString(strValue, 3);
                break;
            case Code4:
                out.writeString(strValue, 4);
                break;
            case Code8:
                out.writeString(strValue, 8);
                break;
            case Dynamic:
            case VariableLength: {
                // The prefix counts bytes in the writer's charset, not characters: "abc" in a
                // single-byte charset writes 3 in a 4-wide slot, followed by the 3 bytes.
                byte[] bytes = SerializerUtils.getByteArrByStr(strValue, out.getCharsetName());
                out.writeInt(bytes.length, 4);
                out.write(bytes);
                break;
            }
            case Dynamic10: {
                byte[] bytes = SerializerUtils.getByteArrByStr(strValue, out.getCharsetName());
                out.writeInt(bytes.length, 10);
                out.write(bytes);
                break;
            }
            case FixedLength:
            case Default:
                out.writeString(strValue, SerializerUtils.adjustFixedLength(annotation, out.getCharsetName()));
                break;
            default:
                throw new SerializeException("Field：" + fieldModel.getName() + " Error SerializeType:" + annotation.type);
        }
    }
}
