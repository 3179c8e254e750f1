/*
 * Reads and writes date and time fields as fixed-width strings, with the width picked from the
 * field annotation's type: 8 characters for Date, 4 for Time and 14 for DateTime, while any other
 * type throws SerializeException. deserialze hands off to deserializeString, which reads exactly
 * that many characters and, outside the production environment, logs the field's name, class,
 * width and value. serialze writes the value, or an empty string for null, at the same width, so
 * both directions must keep the same width table. Each method first asks PatchProxy and returns
 * the patch's result when a patch claims the call.
 */
package ctrip.business.handle.serializer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;

public class TimeParser extends AbstractParser {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared instance; the parser keeps no per-call state, so one object can serve many fields.
     */
    public static TimeParser instance = new TimeParser();

    @Override
    public Object deserialze(SerializeReader reader, FieldModel fieldModel) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{reader, fieldModel}, this, changeQuickRedirect, false, 38551, new Class[]{SerializeReader.class, FieldModel.class});
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result;
        }
        return deserializeString(reader, fieldModel);
    }

    public String deserializeString(SerializeReader reader, FieldModel fieldModel) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{reader, fieldModel}, this, changeQuickRedirect, false, 38549, new Class[]{SerializeReader.class, FieldModel.class});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        FieldAnnotationModel annotation = fieldModel.getFieldAnnotation();
        int len = 0;
        // Width in characters by type; a DateTime field consumes 14 characters of the stream, so a
        // wrong width here would shift the position of every field read after it.
        switch (annotation.type) {
            case Date:
                len = 8;
                break;
            case Time:
                len = 4;
                break;
            case DateTime:
                len = 14;
                break;
            default:
                throw new SerializeException("Error SerializeType:" + annotation.type);
        }
        String stringValue = reader.readString(len);
        // Debug logging only; the message, including the value, is built only when not in
        // production.
        if (!CommLogUtil.isProductEnv()) {
            CommLogUtil.d("comm_parser",
                    "[fieldName =" + fieldModel.getName() + " field type =" + fieldModel.getFieldClass().getName() + " field length =" + len + " value =" + stringValue + "]");
        }
        return stringValue;
    }

    @Override
    public void serialze(SerializeWriter serializeWriter, FieldModel fieldModel, Object object) throws Exception {
        if (PatchProxy.proxy(new Object[]{serializeWriter, fieldModel, object}, this, changeQuickRedirect, false, 38550, new Class[]{SerializeWriter.class, FieldModel.class, Object.class}).isSupported) {
            return;
        }
        FieldAnnotationModel annotation = fieldModel.getFieldAnnotation();
        // A null value is written as an empty string at the field width; a non-String value fails
        // this cast with ClassCastException.
        String str = object != null ? (String) object : "";
        int len = 0;
        switch (annotation.type) {
            case Date:
                len = 8;
                break;
            case Time:
                len = 4;
                break;
            case DateTime:
                len = 14;
                break;
            default:
                throw new SerializeException("Field：" + fieldModel.getName() + " Error SerializeType:" + annotation.type);
        }
        serializeWriter.writeString(str, len);
    }
}
