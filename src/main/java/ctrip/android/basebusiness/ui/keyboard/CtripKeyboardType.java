package ctrip.android.basebusiness.ui.keyboard;

/**
 * Kind of the in-app keyboard of a CtripKeyboardEditText; the ordinal is the type id callers pass
 * (0, the symbol keyboard for identity numbers, is the default).
 */
public enum CtripKeyboardType {
    /** Digits and X for identity card numbers, with symbols. */
    SOFT_KEYBOARD_IDENTITY,
    /** Digits only. */
    NUMBER,
    /** Digits and a decimal point. */
    NUMBER_DOT,
    /** Digits and a configurable list of letters. */
    NUMBER_ABC,
    /** Digits and X. */
    NUMBER_X
}
