/*
 * Creates one biz_token per session on first use, shaped "seconds-since-epoch,random-UUID", and
 * keeps it until clearToken sets it back to null.
 */
package com.megvii.sdk.bo;

import java.util.UUID;

public class TokenParam {

    private static String token;
    public static String getBiztoken() {
        if(token == null){
            long l = System.currentTimeMillis();
            // Integer division drops the milliseconds, so a time of 1234567 ms gives the prefix
            // "1234".
            token = l/1000 +","+ UUID.randomUUID().toString();
        }
        return token;
    }

    public static void clearToken(){
        token = null;
    }
}
