/*
 * Base response holding a Bstatus with a code and description; the code defaults to
 * Integer.MIN_VALUE until filled.
 */
package com.lantalio.cock.model;

import java.io.Serializable;

public class BaseResult implements Serializable {

    public Bstatus bstatus = new Bstatus();

    public static class Bstatus implements Serializable {
        public int code = Integer.MIN_VALUE;
        public String des;
    }
}
