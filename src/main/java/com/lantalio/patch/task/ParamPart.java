package com.lantalio.patch.task;

import java.io.Serializable;

/**
 * One part of a multipart body: a name, a value and its type (1 text, 2 file).
 */
public class ParamPart implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_FILE = 2;

    private final String name;
    private final byte[] value;
    private final int type;

    public ParamPart(String name, byte[] value, int type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public byte[] getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
