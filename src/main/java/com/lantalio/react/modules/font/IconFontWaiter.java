/*
 * Holds a font family, a callback and a timeout in milliseconds, built either directly or through
 * the nested Builder. newBuilder copies the current values into a Builder, so a changed copy can
 * be built without touching this waiter. invokeCallback hands a Typeface to the callback on the
 * React Native UI thread.
 */
package com.lantalio.react.modules.font;

import android.graphics.Typeface;

import com.facebook.react.bridge.UiThreadUtil;

public final class IconFontWaiter {
    private Callback callback;
    private String fontFamily;
    private long timeoutMillis;

    public IconFontWaiter(String fontFamily, Callback callback, long timeoutMillis) {
        this.fontFamily = fontFamily;
        this.callback = callback;
        this.timeoutMillis = timeoutMillis;
    }

    public IconFontWaiter(Builder builder) {
        this.fontFamily = builder.fontFamily;
        this.callback = builder.callback;
        this.timeoutMillis = builder.timeoutMillis;
    }

    public String getFontFamily() {
        return this.fontFamily;
    }

    public long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    public Callback getCallback() {
        return this.callback;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Does nothing when no callback is set. Otherwise the callback receives tf on the UI thread,
     * whichever thread calls this method.
     */
    public void invokeCallback(final Typeface tf) {
        if (this.callback != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IconFontWaiter.this.callback.invoke(tf);
                }
            });
        }
    }

    private void runOnUiThread(Runnable runnable) {
        if (runnable != null) {
            UiThreadUtil.runOnUiThread(runnable);
        }
    }

    /**
     * Mutable staging area for the three values. build passes this builder to the IconFontWaiter
     * constructor, which copies each field, so later setter calls don't change waiters that were
     * already built.
     */
    public static class Builder {
        private Callback callback;
        private String fontFamily;
        private long timeoutMillis;

        public Builder() {
        }

        public Builder(IconFontWaiter waiter) {
            this.fontFamily = waiter.fontFamily;
            this.callback = waiter.callback;
            this.timeoutMillis = waiter.timeoutMillis;
        }

        public Builder setFontFamily(String fontFamily) {
            this.fontFamily = fontFamily;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public IconFontWaiter build() {
            return new IconFontWaiter(this);
        }
    }
}
