package ctrip.business.handle.serializer;

import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;

/**
 * Reads and writes one field value in the SOTP text protocol. {@link ParserConfig} picks the parser
 * for a field from its SerializeType and class.
 */
public abstract class AbstractParser {

    public abstract Object deserialze(SerializeReader in, FieldModel fieldModel);

    public abstract void serialze(SerializeWriter out, FieldModel fieldModel, Object value) throws Exception;
}
