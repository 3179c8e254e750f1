/*
 * Turns one bean class into protobuf bytes and back by reflection. The constructor collects the
 * annotated instance fields of the class and of its superclasses, stopping before
 * CtripBusinessBean, into a map keyed by field number. read pulls tags from a ProtoBufferInput and
 * sets the matching fields; toByteArray walks the same map and writes each non-null field to a
 * fresh ProtoBufferOutput. Nested beans, IEnum values and BigDecimal values go through further
 * adapters taken from the shared core, so encoding and decoding recurse through a bean graph.
 */
package ctrip.business.handle.protobuf;

import ctrip.business.CtripBusinessBean;
import ctrip.business.enumclass.IEnum;
import ctrip.business.handle.PriceType;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

/**
 * Reads and writes one bean class in protobuf wire format. The layout comes from the
 * {@link ProtoBufferField} annotations on the class's fields; nested beans and enums use the
 * adapters of the {@link ProtoBufferCore} that made this one.
 */
final class MessageAdapter<M extends CtripBusinessBean> {
    /**
     * Source of the adapters for nested beans, for the ClientDecimal carrier of BigDecimal values
     * and for IEnum classes.
     */
    private final ProtoBufferCore core;
    private final Class<M> messageType;
    /**
     * The no-arg constructor, made accessible so that private constructors work too; read calls it
     * once for each decoded message.
     */
    private final Constructor<M> constructor;
    /**
     * Keyed by field number. Insertion order is kept, so write emits superclass fields before
     * subclass ones, each in the order getDeclaredFields returned them. A second field with the
     * same tag replaces the first in the map but keeps the first one's position.
     */
    private final Map<Integer, FieldInfo> fieldsByTag = new LinkedHashMap<Integer, FieldInfo>();

    /** A field with its annotation and, for a repeated field, its element class. */
    private static final class FieldInfo {
        final Field field;
        final int tag;
        final ProtoBufferField.Datatype datatype;
        final ProtoBufferField.Label label;
        /**
         * For a single field this is the declared type; for a repeated field it is the
         * collection's first type argument.
         */
        final Class<?> valueClass;

        FieldInfo(Field field, ProtoBufferField annotation) {
            this.field = field;
            this.tag = annotation.tag();
            this.datatype = annotation.type();
            this.label = annotation.label();
            Class<?> cls = field.getType();
            // Example: List<Hotel> gives Hotel, while a raw List or a wildcard argument leaves
            // Object.
            if (label == ProtoBufferField.Label.REPEATED) {
                cls = Object.class;
                Type generic = field.getGenericType();
                if (generic instanceof ParameterizedType) {
                    Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
                    if (args.length > 0 && args[0] instanceof Class) {
                        cls = (Class<?>) args[0];
                    }
                }
            }
            this.valueClass = cls;
        }
    }

    MessageAdapter(ProtoBufferCore core, Class<M> messageType) {
        this.core = core;
        this.messageType = messageType;
        try {
            // Failing here means a class without a no-arg constructor is rejected when its adapter
            // is built, not at its first read.
            this.constructor = messageType.getDeclaredConstructor();
            this.constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(messageType.getName() + " has no default constructor", e);
        }
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        // Each class is inserted at the front, so the list runs from the topmost bean superclass
        // down to messageType; CtripBusinessBean's own fields are never included.
        for (Class<?> c = messageType; c != null && c != CtripBusinessBean.class && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                ProtoBufferField annotation = field.getAnnotation(ProtoBufferField.class);
                if (annotation == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Needed so that private fields can be read and set.
                field.setAccessible(true);
                fieldsByTag.put(annotation.tag(), new FieldInfo(field, annotation));
            }
        }
    }

    M read(ProtoBufferInput input) throws IOException {
        M message;
        try {
            message = constructor.newInstance();
        } catch (Exception e) {
            throw new IOException("Cannot create " + messageType.getName(), e);
        }
        int tag;
        // readTag returns 0 at the current limit, so inside a nested message the loop stops at the
        // end of that sub-message, not at the end of the buffer.
        while ((tag = input.readTag()) != 0) {
            // The low 3 bits are the wire type: tag byte 0x0A gives field 1 with wire type 2.
            FieldInfo info = fieldsByTag.get(tag >>> 3);
            if (info == null) {
                // Fields this class does not declare are consumed by wire type, so decoding
                // continues past them.
                input.skipField(tag);
                continue;
            }
            try {
                if (info.label == ProtoBufferField.Label.REPEATED) {
                    readRepeated(input, tag, info, message);
                } else {
                    Object value = readValue(input, info.datatype, info.valueClass);
                    // A null value, such as an unknown IEnum number, leaves the field at whatever
                    // the constructor set.
                    if (value != null) {
                        info.field.set(message, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IOException("Cannot set " + info.field.getName(), e);
            }
        }
        return message;
    }

    @SuppressWarnings("unchecked")
    private void readRepeated(ProtoBufferInput input, int tag, FieldInfo info, M message) throws IOException, IllegalAccessException {
        // Elements are appended to the existing collection, so values spread over several tags
        // accumulate. When the field is null an ArrayList is created, so the field's type must
        // accept an ArrayList.
        Collection<Object> list = (Collection<Object>) info.field.get(message);
        if (list == null) {
            list = new ArrayList<Object>();
            info.field.set(message, list);
        }
        // A length-delimited wire type on a scalar datatype marks a packed run of values. STRING,
        // BYTES and MESSAGE elements are always read one per tag.
        boolean packed = (tag & 7) == ProtoBufferInput.WIRETYPE_LENGTH_DELIMITED
                && info.datatype != ProtoBufferField.Datatype.STRING
                && info.datatype != ProtoBufferField.Datatype.BYTES
                && info.datatype != ProtoBufferField.Datatype.MESSAGE;
        if (packed) {
            // The limit confines the loop to the run's bytes; popLimit then restores the outer
            // limit.
            int oldLimit = input.pushLimit(input.readVarint32());
            while (!input.isAtEnd()) {
                Object value = readValue(input, info.datatype, info.valueClass);
                if (value != null) {
                    list.add(value);
                }
            }
            input.popLimit(oldLimit);
        } else {
            Object value = readValue(input, info.datatype, info.valueClass);
            if (value != null) {
                list.add(value);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object readValue(ProtoBufferInput input, ProtoBufferField.Datatype datatype, Class<?> cls) throws IOException {
        switch (datatype) {
            case INT32:
            case UINT32:
                // The varint is read wide and then narrowed by numberOf to the field's class.
                return numberOf(input.readVarint32(), cls);
            case INT64:
            case UINT64:
                return numberOf(input.readVarint64(), cls);
            case BOOL:
                return input.readVarint32() != 0;
            case STRING:
                return input.readString();
            case BYTES: {
                // Length prefix, then raw bytes. A byte[] field gets the array; any other class
                // gets a ByteString.
                byte[] bytes = input.readBytes(input.readVarint32());
                return cls == byte[].class ? bytes : ByteString.of(bytes);
            }
            case Price:
                return new PriceType(input.readVarint64());
            case ENUM: {
                int value = input.readVarint32();
                if (IEnum.class.isAssignableFrom(cls)) {
                    try {
                        // An IllegalArgumentException from the enum adapter is treated as an
                        // unknown number. The null result then leaves a single field unset or
                        // drops a repeated element.
                        return core.enumAdapter((Class<? extends IEnum>) cls).fromInt(value);
                    } catch (IllegalArgumentException unknown) {
                        return null;
                    }
                }
                // Fields that are not IEnum store the raw number.
                return numberOf(value, cls);
            }
            case MESSAGE: {
                // The nested read stops at this limit. popLimit then moves the cursor to the
                // sub-message's end even if the nested read left bytes unread.
                int oldLimit = input.pushLimit(input.readVarint32());
                Object value;
                // A BigDecimal travels as a ClientDecimal. A non-empty literal is parsed directly;
                // otherwise BigDecimalSerializer rebuilds the value from the other parts.
                if (cls == BigDecimal.class) {
                    ClientDecimal decimal = core.messageAdapter(ClientDecimal.class).read(input);
                    value = decimal.literal != null && decimal.literal.length() > 0
                            ? new BigDecimal(decimal.literal)
                            : BigDecimalSerializer.convertDeserializedToActualFieldValue(decimal);
                } else {
                    value = core.messageAdapter((Class<? extends CtripBusinessBean>) cls).read(input);
                }
                input.popLimit(oldLimit);
                return value;
            }
            default:
                throw new IOException("Unsupported datatype " + datatype);
        }
    }

    /**
     * long and Long keep all 64 bits, short and Short keep the low 16 bits, and String gets the
     * decimal text. Anything else gets the low 32 bits as an int: 70000 read into a short field
     * gives 4464.
     */
    private static Object numberOf(long value, Class<?> cls) {
        if (cls == long.class || cls == Long.class) {
            return value;
        }
        if (cls == short.class || cls == Short.class) {
            return (short) value;
        }
        if (cls == String.class) {
            return String.valueOf(value);
        }
        return (int) value;
    }

    /**
     * A fresh output each call, so a nested message can be encoded to its own array first and its
     * length written before it.
     */
    byte[] toByteArray(M message) {
        ProtoBufferOutput output = new ProtoBufferOutput();
        write(output, message);
        return output.toByteArray();
    }

    private void write(ProtoBufferOutput output, M message) {
        for (FieldInfo info : fieldsByTag.values()) {
            Object value;
            try {
                value = info.field.get(message);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot read " + info.field.getName(), e);
            }
            // Null fields write nothing, whatever their label.
            if (value == null) {
                continue;
            }
            if (info.label == ProtoBufferField.Label.REPEATED) {
                // Repeated fields are written with one tag per element and never packed; null
                // elements are skipped.
                for (Object item : (Collection<?>) value) {
                    if (item != null) {
                        writeValue(output, info.tag, info.datatype, item);
                    }
                }
            } else {
                writeValue(output, info.tag, info.datatype, value);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void writeValue(ProtoBufferOutput output, int tag, ProtoBufferField.Datatype datatype, Object value) {
        switch (datatype) {
            case INT32:
                output.writeTag(tag, ProtoBufferInput.WIRETYPE_VARINT);
                // A negative INT32 goes out as a 10-byte sign-extended varint. UINT32 writes the
                // low 32 bits unsigned, so -1 takes 5 bytes.
                output.writeVarint32((int) longOf(value));
                break;
            case UINT32:
                output.writeTag(tag, ProtoBufferInput.WIRETYPE_VARINT);
                output.writeUnsignedVarint32((int) longOf(value));
                break;
            case INT64:
            case UINT64:
                output.writeTag(tag, ProtoBufferInput.WIRETYPE_VARINT);
                output.writeVarint64(longOf(value));
                break;
            case BOOL:
                output.writeTag(tag, ProtoBufferInput.WIRETYPE_VARINT);
                // Only Boolean.TRUE is written as 1; any other value is written as 0.
                output.writeVarint32(Boolean.TRUE.equals(value) ? 1 : 0);
                break;
            case STRING:
                output.writeTag(tag, ProtoBufferInput.WIRETYPE_LENGTH_DELIMITED);
                output.writeString(value.toString());
                break;
            case BYTES:
                output.writeTag(tag, ProtoBufferInput.WIRETYPE_LENGTH_DELIMITED);
                // A value that is neither a ByteString nor a byte[] fails the cast with
                // ClassCastException.
                output.writeBytes(value instanceof ByteString ? ((ByteString) value).toByteArray() : (byte[]) value);
                break;
            case Price:
                output.writeTag(tag, ProtoBufferInput.WIRETYPE_VARINT);
                output.writeVarint64(((PriceType) value).priceValue);
                break;
            case ENUM:
                output.writeTag(tag, ProtoBufferInput.WIRETYPE_VARINT);
                // An IEnum is written as getValue(); any other value goes through longOf.
                if (value instanceof IEnum) {
                    output.writeVarint32(((IEnum) value).getValue());
                } else {
                    output.writeVarint32((int) longOf(value));
                }
                break;
            case MESSAGE: {
                byte[] bytes;
                // The sub-message is encoded before its tag is written, so its byte length is
                // known. The adapter is looked up by the value's runtime class, so a subclass
                // instance is encoded with the subclass's fields.
                if (value instanceof BigDecimal) {
                    bytes = core.messageAdapter(ClientDecimal.class)
                            .toByteArray(BigDecimalSerializer.convertDecimalToSerialize((BigDecimal) value));
                } else {
                    CtripBusinessBean bean = (CtripBusinessBean) value;
                    bytes = ((MessageAdapter<CtripBusinessBean>) core.messageAdapter((Class) bean.getClass())).toByteArray(bean);
                }
                output.writeTag(tag, ProtoBufferInput.WIRETYPE_LENGTH_DELIMITED);
                output.writeBytes(bytes);
                break;
            }
            default:
                throw new IllegalArgumentException("Unsupported datatype " + datatype);
        }
    }

    /**
     * A Number becomes longValue(), which truncates fractions. A Boolean becomes 1 or 0. Anything
     * else is parsed from its trimmed text, so " 42 " gives 42, while non-numeric text throws
     * NumberFormatException.
     */
    private static long longOf(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return Long.parseLong(value.toString().trim());
    }
}
