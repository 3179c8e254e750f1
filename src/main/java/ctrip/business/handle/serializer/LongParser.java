/*
 * Converts long values to and from a 20-character text field; Int20 is the only annotation type it
 * accepts, and any other type raises SerializeException in both directions.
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

/**
 * 长整型解析器
 */
public class LongParser extends AbstractParser {

	public static ChangeQuickRedirect changeQuickRedirect;
	public static LongParser instance = new LongParser();
	
	/**
	 * Throws if the field has no annotation, since the switch reads its type directly.
	 */
	public Long deserialze(SerializeReader in, FieldModel property) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{in, property}, this, changeQuickRedirect, false, 38537,
				new Class[]{SerializeReader.class, FieldModel.class});
		if (result.isSupported) {
			return (Long) result.result;
		}
		FieldAnnotationModel fieldAnnotation = property.getFieldAnnotation();
        switch (fieldAnnotation.type) {
            case Int20:
                // Reads exactly 20 characters for the value, matching the width serialze writes.
                String txtValue = in.readString(20);
                // An empty reading returns 0L only when the target field is a primitive long.
                if ("".equals(txtValue)) 
                    if (property.getFieldClass().isPrimitive())
                    	return 0L;
                if (!CommLogUtil.isProductEnv()) {
        			CommLogUtil.d("comm_parser", "fieldName =" + property.getName() + " field type =" + property.getFieldClass().getName() + " field length =" + 20 + " value =" + txtValue);
        		}
                // For example, text "123" yields 123L.
                return Long.parseLong(txtValue);
            default:
            	throw new SerializeException("Error SerializeType:" + fieldAnnotation.type);
        }
	}

	@Override
    public void serialze(SerializeWriter out, FieldModel property, Object bean) throws Exception {
		if (PatchProxy.proxy(new Object[]{out, property, bean}, this, changeQuickRedirect, false, 38538,
				new Class[]{SerializeWriter.class, FieldModel.class, Object.class}).isSupported) {
			return;
		}
		FieldAnnotationModel fieldAnnotation = property.getFieldAnnotation();
        // A null Long is written as "0", so on read it comes back as 0 rather than null.
        String value = "" + (bean == null ? 0L : (Long) bean);
        switch (fieldAnnotation.type) {
            case Int20:
                switch (fieldAnnotation.type) {
                    case Int20:
                         out.writeString(value, 20);
                         break;
                    default:
                    	throw new SerializeException("Field：" + property.getName() + " Error SerializeType:" + fieldAnnotation.type);
                 }
                 break;
            default:
            	throw new SerializeException("Field：" + property.getName() + " Error SerializeType:" + fieldAnnotation.type);
        }
	}

}
