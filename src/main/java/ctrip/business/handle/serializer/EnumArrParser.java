/*
 * Packs an array of IEnum values into one 4-wide int by bitwise OR. On reading, that int and the
 * array's component type go to EnumUtil.getEnumArrByValue to rebuild the array. Because of the OR,
 * values 1 and 4 are written as 5, so distinct members stay apart only when their values use
 * separate bits.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.enumclass.IEnum;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.util.EnumUtil;

public class EnumArrParser extends AbstractParser {
	public static EnumArrParser instance = new EnumArrParser();	

	@Override
	public Object deserialze(SerializeReader in, FieldModel handleObject) {

		IEnum[] enumObjArr = null;

		int len = 4;
		// The whole array travels as a single 4-wide int, so the wire width does not depend on how
		// many members are set.
		int value = in.readInt(len);
		enumObjArr = EnumUtil.getEnumArrByValue(value,
				handleObject.getFieldClass().getComponentType());

		if (!CommLogUtil.isProductEnv()) {
			// Only the first element's value is logged, not the packed int.
			if (enumObjArr != null && enumObjArr.length > 0) {
				CommLogUtil.d("comm_parser", "[fieldName ="
                        + handleObject.toString()
                        + " field type ="
                        + handleObject.getFieldClass().getName()
                        + " field length =4" + " value ="
                        + enumObjArr[0].getValue() + "]");
			} else {
				CommLogUtil.d("comm_parser", "[fieldName ="
                        + handleObject.toString()
                        + " field type ="
                        + handleObject.getFieldClass().getName()
                        + " retEnumArr[] = null or retEnumArr.length<=0 ]");
			}
		}

		return enumObjArr;
	}

	@Override
	public void serialze(SerializeWriter out, FieldModel handleObject,
			Object value) throws Exception {

		int len = 4;
		// A null or empty array leaves this at 0, which is what gets written.
		int fieldIntValue = 0;

		// combine the enum values into one bit mask
		if (value != null) {
			IEnum[] enumArr = (IEnum[]) value;
			for (IEnum en : enumArr) {
				fieldIntValue = fieldIntValue | en.getValue();
			}
		}
		out.writeInt(fieldIntValue, len);
	}
}
