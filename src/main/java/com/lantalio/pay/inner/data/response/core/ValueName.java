package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;

/**
 * One choice of a need field, e.g. an ID type: the name shown to the user and the value sent back.
 */
public class ValueName implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String value;
}
