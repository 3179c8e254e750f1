/*
 * Reads and writes PriceType values as decimal text whose width depends on the field's annotation
 * type, with Dynamic fields preceded by a 4-character length. Text is converted by
 * SerializerUtils.toDecimalLong and toDecimalString to and from the long priceValue. ParserConfig
 * sends every PriceType field here regardless of annotation, so an unsupported annotation type
 * surfaces as SerializeException from this class.
 */
package ctrip.business.handle.serializer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.utils.SerializerUtils;

/**
 * 价格解析器
 */
public class PriceParser extends AbstractParser {

	public static ChangeQuickRedirect changeQuickRedirect;
	public static PriceParser instance = new PriceParser();
	
	public PriceType deserialze(SerializeReader in, FieldModel property) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{in, property}, this, changeQuickRedirect, false, 38543,
				new Class[]{SerializeReader.class, FieldModel.class});
		if (result.isSupported) {
			return (PriceType) result.result;
		}
	
		FieldAnnotationModel fieldAnnotation = property.getFieldAnnotation();
		
		String txtValue;
		PriceType price;
		// Field width to read; each case below sets it and the two methods use the same widths.
		int len = 4;
		switch (fieldAnnotation.type) {
			case Dynamic:
				len = 4;
                // A Dynamic field first holds its own length in a 4-character integer, and that
                // value becomes the width of the price text read next.
                len = in.readInt(len);
                break;
			case Default:
				// Default and Decimal take their width from the annotation; the other types use
				// fixed widths.
				len = fieldAnnotation.length;
				break;
			case Decimal1:
				len = 6;
				break;
			case Decimal2:
				len = 10;
				break;
			case Decimal:
				len = fieldAnnotation.length;
				break;
			case Decimal6:
				len = 12;
				break;
			case Price:
				len = 10;
				break;
			case Int10:
				len = 10;
				break;
			case Int4:
				len = 4;
				break;
			default:
				throw new SerializeException("Error SerializeType:" + fieldAnnotation.type);
		}
		txtValue = in.readString(len);
		// Empty text becomes "0", so an empty or null-written price reads back as a zero value
		// rather than failing conversion.
		if ("".equals(txtValue))
			txtValue = "0";
		long val = SerializerUtils.toDecimalLong(txtValue);
		if (!CommLogUtil.isProductEnv()) {
			CommLogUtil.d("comm_parser", "[fieldName =" + property.getName() + " field type =" + property.getFieldClass().getName() + " field length =" + len + " value =" + txtValue + "]");
		}
		// A new PriceType is returned on each call, never null.
		price = new PriceType(val);
		return price;
	}

	@Override
    public void serialze(SerializeWriter out, FieldModel property, Object bean) throws Exception {
		if (PatchProxy.proxy(new Object[]{out, property, bean}, this, changeQuickRedirect, false, 38544,
				new Class[]{SerializeWriter.class, FieldModel.class, Object.class}).isSupported) {
			return;
		}
		FieldAnnotationModel fieldAnnotation = property.getFieldAnnotation();
		int strLen = 4;
		// A null price is allowed and is written as an empty value further down.
		PriceType price = bean == null ? null : (PriceType) bean;
		switch (fieldAnnotation.type) {
			case Default:
				strLen = fieldAnnotation.length;
				break;
			case Dynamic:
			case Int4:
				strLen = 4;
				break;
			case Decimal1:
				strLen = 6;
				break;
			case Decimal2:
			case Price:
			case Int10:
				strLen = 10;
				break;
			case Decimal:
				strLen = fieldAnnotation.length;
				break;
			case Decimal6:
				strLen = 12;
				break;
			default:
				throw new SerializeException("Field：" + property.getName() + " Error SerializeType:" + fieldAnnotation.type);
		}
		// Null becomes an empty string, which deserialze later maps back to zero.
		String value = price == null ? "" : SerializerUtils.toDecimalString(price.priceValue);
		if (fieldAnnotation.type == SerializeType.Dynamic) {
			// For Dynamic the prefix counts bytes in the writer's charset rather than characters;
			// if the text encodes to 5 bytes, 5 is written as a 4-character integer followed by
			// those 5 bytes.
			byte[] byteArr = SerializerUtils.getByteArrByStr(value, out.getCharsetName());
			out.writeInt(byteArr.length, strLen);
			out.write(byteArr);
		}else {
			out.writeString(value, strLen);
		}
	}

}
