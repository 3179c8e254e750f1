/*
 * Reads and writes a CtripBusinessBean subclass as the ordered sequence of its fields, handing
 * each field to the parser that ParserConfig picks from that field's annotation and class. Both
 * directions walk the same ClassModel field list from ClassModelCache, so the write order defines
 * the read order and the two must stay in step. A NullableClass field carries a 4-character
 * presence flag ahead of its data, while any other bean field must be non-null on write. Nested
 * beans recurse through this same parser.
 */
package ctrip.business.handle.serializer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.ClassModel;
import ctrip.business.handle.ClassModelCache;
import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.handle.annotation.SerializeType;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 对象解析器
 */
public class JavaBeanParser extends AbstractParser {

	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Single instance that ParserConfig returns for bean-typed fields.
	 */
	public static JavaBeanParser instance = new JavaBeanParser();
	
	@Override
	public Object deserialze(SerializeReader in, FieldModel property) {
		// When PatchProxy reports the call as supported, its result is returned instead of running
		// the body below.
		PatchProxyResult result = PatchProxy.proxy(new Object[]{in, property}, this, changeQuickRedirect, false, 38535,
				new Class[]{SerializeReader.class, FieldModel.class});
		if (result.isSupported) {
			return result.result;
		}
		FieldAnnotationModel fieldAnnotation = property.getFieldAnnotation();
		// Only NullableClass fields carry the flag: a read of 0 means the writer had a null bean
		// and nothing else follows for it, while any other value goes on to read the fields.
		if (fieldAnnotation != null && fieldAnnotation.type == SerializeType.NullableClass) {
			int nullText = in.readInt(4);
			if (nullText == 0)
				return null;
		}
		// The class model supplies both the no-argument constructor and the field order used for
		// reading.
		ClassModel classModel = ClassModelCache.getClassModel(property.getFieldClass());
        Object businessBean;
        try {
              //创建Bean对象
        	  Constructor<?> beanConstructor = classModel.getDefaultConstructor();
        	  // The created object must be a CtripBusinessBean so it can take the reader's
        	  // charset; a failing constructor or a wrong type is rethrown as SerializeException.
        	  businessBean = beanConstructor.newInstance();
              ((CtripBusinessBean) businessBean).setCharsetName(in.getCharsetName());
        } catch (Exception e) {
              throw new SerializeException("New Instance Fail!", e);
        }
        // Fields are consumed in list order, one parser call each, straight from the shared reader
        // position.
        List<FieldModel> fieldList = classModel.getFieldList();
        if (!CommLogUtil.isProductEnv()) {
			CommLogUtil.d("comm_parser", "fieldName =" + property.toString() + " field type =" + property.getFieldClass().getName());
		}
        for (FieldModel field : fieldList) {
        	Class<?> fieldClass = field.getFieldClass();
        	FieldAnnotationModel annotation = field.getFieldAnnotation();
        	AbstractParser parser;
          //反序列化各字段
            try {
	            // The same lookup is used by serialze, so a field's read and write formats always
	            // come from one parser.
	            parser = ParserConfig.getGlobalInstance().getDeserializer(annotation, fieldClass);
				Object value = parser.deserialze(in, field);
				// A null result leaves the field at whatever value the constructor gave it.
				if(value != null) {
			        field.setAccessible(true);
			        field.set(businessBean, value);		
				}
            } catch (Exception e) {
                // The reader index is logged to help locate where in the stream the field failed.
                CommLogUtil.e("comm_parser", "反序列化字段：" + field.getName() + "出错！,CurrentIndex:" + in.getCurrentIndex());
            	throw new SerializeException(e);
            }
        }

        return businessBean;
	}

	@Override
    public void serialze(SerializeWriter out, FieldModel property, Object bean) throws Exception {
		if (PatchProxy.proxy(new Object[]{out, property, bean}, this, changeQuickRedirect, false, 38536,
				new Class[]{SerializeWriter.class, FieldModel.class, Object.class}).isSupported) {
			return;
		}
		FieldAnnotationModel fieldAnnotation = property.getFieldAnnotation();
		if (fieldAnnotation != null && fieldAnnotation.type == SerializeType.NullableClass) {
			// Writes the presence flag that deserialze reads back: "0" ends the bean here, "1"
			// means its fields follow.
			if(bean == null) {
				out.writeString("0", 4);
				return;
			}else {
				out.writeString("1", 4);
			}
		}
		// Reached with null only for fields that are not NullableClass, which cannot express
		// absence.
		if (bean == null)
			throw new SerializeException(property.getName() + " can't be null!");
		Class<?> fieldClass = property.getFieldClass();
		ClassModel classModel = ClassModelCache.getClassModel(fieldClass);
		List<FieldModel> fieldList = classModel.getFieldList();
		AbstractParser fieldParser;
		for (FieldModel field : fieldList) {
			Object value = null;
			try {
				field.setAccessible(true);
				// The field value may be null; the field's own parser decides how to write it, for
				// example LongParser writes zero.
				value = field.get(bean);
				fieldParser = ParserConfig.getGlobalInstance().getDeserializer(field
						.getFieldAnnotation(), field.getFieldClass());
				fieldParser.serialze(out, field, value);
			} catch (Exception e) {
				// The failing value is logged before the exception is wrapped and rethrown.
				CommLogUtil.e("comm_parser", "序列化字段：" + field.getName() + "出错！,value:" + value);
				throw new SerializeException(e);
			}
        }
	}

}
