/*
 * Hands out request codes from one shared AtomicInteger starting at zero; each call returns the
 * current value and advances it atomically.
 */
package com.facebook.react.modules.permissions;

import java.util.concurrent.atomic.AtomicInteger;

public class QRequestCodeConstant {

    private static final AtomicInteger REQUEST_INTEGER = new AtomicInteger();

    public static int getRequestCodeAndAdd(){
        return REQUEST_INTEGER.getAndAdd(1);
    }

    /**
     * Starting from 5, a call with add 3 returns 5 and leaves 8.
     */
    public static int getRequestCodeAndAdd(int add){
        return REQUEST_INTEGER.getAndAdd(add);
    }
}
