/* Stand-in for a class of the private Fresco fork (com.facebook.imagepipeline.producers), which the served Fresco 2.5.0 lacks: called members only. The fork's decode producer reports decode failures through the dispatcher set here; the served pipeline has no such hook, so only callers of logDecodeError reach it. */
package com.facebook.imagepipeline.producers;

public abstract class DecodeProducerEventDispatcher {

    private static volatile DecodeProducerEventDispatcher sDispatcher;

    /** Installs the app-wide dispatcher; null removes it. */
    public static void setDecodeProducerEventDispatcher(DecodeProducerEventDispatcher dispatcher) {
        sDispatcher = dispatcher;
    }

    public static DecodeProducerEventDispatcher getDecodeProducerEventDispatcher() {
        return sDispatcher;
    }

    /** Hands a decode failure to the installed dispatcher, if any. */
    public static void logDecodeError(Throwable t, String imageUrl, String encodedCacheKey) {
        DecodeProducerEventDispatcher dispatcher = sDispatcher;
        if (dispatcher != null) {
            dispatcher.logDecodeErrorImp(t, imageUrl, encodedCacheKey);
        }
    }

    /** Reports one decode failure of the image at imageUrl. */
    public abstract void logDecodeErrorImp(Throwable t, String imageUrl, String encodedCacheKey);
}
