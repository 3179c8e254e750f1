/*
 * Reads and writes a list as a 4-wide element count followed by each element, handed to
 * JavaBeanParser with a FieldModel built from the field's parameter class, so every element is
 * handled as that one type. deserialze delegates to deserialzeValue, and serialze writes the same
 * count-then-elements layout, so the two must stay in step.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;

import java.util.ArrayList;

public  class ArrayListParser extends AbstractParser {
    public static ArrayListParser instance = new ArrayListParser();
    @Override
    public Object deserialze(SerializeReader in, FieldModel handleObject) {
        return deserialzeValue(in, handleObject);
    }

    public ArrayList deserialzeValue(SerializeReader in, FieldModel handleObject) {
        int len = in.readInt(4);
        // A count of 0 yields null rather than an empty list; since serialze writes 0 for both
        // null and an empty list, both read back as null.
        if(len == 0){
            return null;
        }

        ArrayList retList = new ArrayList(len);

        AbstractParser fieldParser = JavaBeanParser.instance;
        FieldModel fieldHandleObject = new FieldModel(handleObject.getFieldParmClass());
        for (int i = 0; i < len; i++) {
            retList.add(fieldParser.deserialze(in, fieldHandleObject));
        }

        if (!CommLogUtil.isProductEnv()) {
            CommLogUtil.d("comm_parser","fieldName ="
                    + (handleObject.toString())
                    + " field type ="
                    + (handleObject.getFieldClass().getName()));
        }
        return retList;
    }

    @Override
    public void serialze(SerializeWriter out, FieldModel handleObject, Object value) throws Exception {
        if (value == null) {
            out.writeInt(0,4);
            return;
        }
        ArrayList listObj = (ArrayList) value;
        out.writeInt(listObj.size(), 4);

        AbstractParser fieldParser = JavaBeanParser.instance;
        FieldModel fieldHandleObject = new FieldModel(handleObject.getFieldParmClass());
        for (Object object : listObj) {
            fieldParser.serialze(out, fieldHandleObject, object);
        }
    }

}
