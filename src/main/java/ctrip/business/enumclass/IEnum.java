package ctrip.business.enumclass;

/**
 * An enum constant carrying the integer code used on the wire (protobuf varints, server fields);
 * {@link ctrip.business.util.EnumUtil} maps codes and bit sets back to constants.
 */
public interface IEnum {

    int getValue();

    void setValue(int value);
}
