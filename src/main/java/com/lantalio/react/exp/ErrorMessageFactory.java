/*
 * Builds a React Native bridge map holding an integer under "code" and a string under "message",
 * for passing error details to JavaScript; each create call fills and returns a fresh map.
 */
package com.lantalio.react.exp;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class ErrorMessageFactory {

    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";

    private WritableMap mData;

    private ErrorMessageFactory(int code, String message){
        mData = Arguments.createMap();
        mData.putInt(KEY_CODE, code);
        mData.putString(KEY_MESSAGE, message);
    }

    public static WritableMap create(int code, String message){
        return new ErrorMessageFactory(code, message).get();
    }

    private WritableMap get(){
        return mData;
    }
}
