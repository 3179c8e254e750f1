/*
 * Error subtype for failed assertions whose constructors take any primitive or object as the
 * message and turn it into text. Primitive overloads format the value and pass it to the String
 * constructor, while the Object overload also records a Throwable argument as the cause. Because
 * it extends Error, catch (Exception) blocks do not catch it.
 */
package com.lantalio.react.utils;

public class AssertError extends Error {
    private static final long serialVersionUID = -5013299493970297370L;

    public AssertError() {
        super();
    }

    public AssertError(String message, Throwable cause) {
        super(message, cause);
    }

    public AssertError(String detailMessage) {
        super(detailMessage);
    }

    /**
     * A Throwable argument selects this overload, since no Throwable-only constructor exists; the
     * message is the throwable's toString, and initCause can still run because super(String)
     * leaves the cause unset.
     */
    public AssertError(Object detailMessage) {
        super(String.valueOf(detailMessage));
        if (detailMessage instanceof Throwable) {
            initCause((Throwable) detailMessage);
        }
    }

    public AssertError(boolean detailMessage) {
        this(String.valueOf(detailMessage));
    }

    public AssertError(char detailMessage) {
        this(String.valueOf(detailMessage));
    }

    public AssertError(int detailMessage) {
        this(Integer.toString(detailMessage));
    }

    public AssertError(long detailMessage) {
        this(Long.toString(detailMessage));
    }

    public AssertError(float detailMessage) {
        this(Float.toString(detailMessage));
    }

    public AssertError(double detailMessage) {
        this(Double.toString(detailMessage));
    }
}
