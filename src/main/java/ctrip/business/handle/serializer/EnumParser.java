/*
 * Writes a single IEnum as its 4-wide int value and reads it back by passing that int and the
 * field class to EnumUtil.getEnumByValue.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.enumclass.IEnum;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.util.EnumUtil;

public class EnumParser extends AbstractParser {
	public static EnumParser instance = new EnumParser();	

	@Override
	public Object deserialze(SerializeReader in, FieldModel handleObject) {

		IEnum retEnum = null;

		int value = -1;
		int len = 4;
		value = in.readInt(len);

		// Unlike the array form, the int is matched to one constant rather than split into bits.
		retEnum = EnumUtil.getEnumByValue(value, handleObject.getFieldClass());

		if (!CommLogUtil.isProductEnv()) {
			// The lookup can return null, in which case the raw int is logged in place of the
			// enum's value.
			if (retEnum == null) {
				CommLogUtil.d("comm_parser", "fieldName ="
                        + handleObject.toString()
                        + " field type ="
                        + handleObject.getFieldClass().getName()
                        + " field length =" + 4 + " value =" + value);
			} else {
				CommLogUtil.d("comm_parser", "fieldName ="
                        + handleObject.toString()
                        + " field type ="
                        + handleObject.getFieldClass().getName()
                        + " field length =" + 4 + " value ="
                        + retEnum.getValue());
			}
		}

		return retEnum;
	}

	@Override
	public void serialze(SerializeWriter out, FieldModel handleObject,
			Object value) throws Exception {

		int len = 4;
		IEnum fieldValue = null;
		// A null enum is written as -1; what -1 reads back as is decided by getEnumByValue.
		int fieldIntValue = -1;

		if (value != null) {
			fieldValue = (IEnum) value;
			fieldIntValue = fieldValue.getValue();
		}
		out.writeInt(fieldIntValue, len);
	}

}
