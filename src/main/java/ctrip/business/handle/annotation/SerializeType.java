package ctrip.business.handle.annotation;

/**
 * Wire layout of a field in the SOTP fixed/dynamic-length text protocol, set through
 * {@link SerializeField#type()} and read by the parsers in ctrip.business.handle.serializer.
 */
public enum SerializeType {
    Default,
    FixedLength,
    VariableLength,
    NullableClass,
    Class,
    List,
    ByteArray,
    Code2,
    Code3,
    Code4,
    Code8,
    Dynamic,
    Dynamic10,
    Int4,
    Int10,
    Int20,
    Boolean,
    Date,
    Time,
    DateTime,
    Decimal,
    Decimal1,
    Decimal2,
    Decimal6,
    Enum,
    EnumB,
    Price
}
