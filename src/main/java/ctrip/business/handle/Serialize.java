package ctrip.business.handle;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferCore;
import ctrip.business.handle.serializer.JavaBeanParser;

import java.io.IOException;

/**
 * Entry point of bean serialization: the SOTP text protocol through the parsers
 * ({@link #serialize}/{@link #deserialize}) and protobuf through {@link ProtoBufferCore}
 * ({@link #writeMessage}/{@link #readMessage}).
 */
public class Serialize {

    /** Writes a bean in the SOTP text protocol, text in {@code charsetName}. */
    public static byte[] serialize(CtripBusinessBean bean, String charsetName) {
        SerializeWriter writer = new SerializeWriter(1024, charsetName);
        try {
            JavaBeanParser.instance.serialze(writer, new FieldModel(bean.getClass()), bean);
        } catch (SerializeException e) {
            throw e;
        } catch (Exception e) {
            throw new SerializeException(e);
        }
        return writer.toByteArr();
    }

    /** Reads a bean of {@code clazz} from the SOTP text protocol. */
    public static Object deserialize(byte[] data, Class<?> clazz, String charsetName) {
        SerializeReader reader = new SerializeReader(data, charsetName);
        return JavaBeanParser.instance.deserialze(reader, new FieldModel(clazz));
    }

    /** Writes a bean in protobuf wire format. */
    public static byte[] writeMessage(CtripBusinessBean bean) {
        return ProtoBufferCore.GetInstance().toByteArray(bean);
    }

    /** Reads a bean of {@code clazz} from protobuf wire format. */
    @SuppressWarnings("unchecked")
    public static <T extends CtripBusinessBean> T readMessage(byte[] data, Class<?> clazz) {
        try {
            return (T) ProtoBufferCore.GetInstance().parseFrom(data, (Class<? extends CtripBusinessBean>) clazz);
        } catch (IOException e) {
            throw new SerializeException("readMessage fail for " + clazz.getName(), e);
        }
    }
}
