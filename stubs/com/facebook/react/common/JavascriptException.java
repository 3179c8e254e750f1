// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.common;

/** An exception thrown in JS and reported to native. */
public class JavascriptException extends RuntimeException {

    private String extraDataAsJson;

    public JavascriptException(String jsStackTrace) {
        super(jsStackTrace);
    }

    public String getExtraDataAsJson() {
        return extraDataAsJson;
    }

    public JavascriptException setExtraDataAsJson(String extraDataAsJson) {
        this.extraDataAsJson = extraDataAsJson;
        return this;
    }
}
