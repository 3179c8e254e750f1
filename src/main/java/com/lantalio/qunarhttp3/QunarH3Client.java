package com.lantalio.qunarhttp3;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public class QunarH3Client
{
    static Logger logger;
    /**
     * This replaces the logger for the whole process. Null is rejected, so log and logError never
     * need to check for it.
     */
    public static void setLogger(Logger logger)
    {
        if (logger == null)
        {
            throw new NullPointerException("logger is null");
        }
        QunarH3Client.logger = logger;
    }

    static {
        // The library must be loaded before NativeCreateClient runs. A single native client is
        // created at class initialization and shared by every instance and call.
        System.loadLibrary("qunar_adr_h3");
        nativeClient = QunarH3Client.NativeCreateClient();
        logger = new Logger.NoneLogger();
    }
    private static native long NativeCreateClient();
    private native void NativeDestroyClient(long nativeClient);

    private static final long nativeClient;
    long NativeClient()
    {
        return nativeClient;
    }

    /**
     * Timeouts left unset stay 0, which means no timeout.
     */
    public static final class Builder{
        /** Timeout for connecting to the server. */
        private int connectTimeout;

        /** Timeout for reading from the connection. */
        private int readTimeout;

        /** Timeout for writing to the connection. */
        private int writeTimeout;

        /**
         * By default each call gets the NONE listener.
         */
        private H3EventListener.Factory eventListenerFactory = H3EventListener.factory(H3EventListener.NONE);

        public Builder eventListenerFactory(H3EventListener.Factory eventListenerFactory) {
            if (eventListenerFactory == null) {
                throw new NullPointerException("eventListenerFactory == null");
            }
            this.eventListenerFactory = eventListenerFactory;
            return this;
        }

        public H3EventListener.Factory eventListenerFactory()
        {
            return this.eventListenerFactory;
        }

        /**
         * Sets the default connect timeout for new connections. A value of 0 means no timeout,
         * otherwise values must be between 1 and {@link Integer#MAX_VALUE} when converted to
         * milliseconds.
         */
        public Builder connectTimeout(long timeout, TimeUnit unit) {
            // Stored as int milliseconds, so 10 seconds becomes 10000.
            connectTimeout = Util.checkDuration("timeout", timeout, unit);
            return this;
        }

        /**
         * Sets the default read timeout for new connections. A value of 0 means no timeout, otherwise
         * values must be between 1 and {@link Integer#MAX_VALUE} when converted to milliseconds.
         */
        public Builder readTimeout(long timeout, TimeUnit unit) {
            readTimeout = Util.checkDuration("timeout", timeout, unit);
            return this;
        }

        /**
         * Sets the default write timeout for new connections. A value of 0 means no timeout, otherwise
         * values must be between 1 and {@link Integer#MAX_VALUE} when converted to milliseconds.
         */
        public Builder writeTimeout(long timeout, TimeUnit unit) {
            writeTimeout = Util.checkDuration("timeout", timeout, unit);
            return this;
        }

        public QunarH3Client build() {
            return new QunarH3Client(this);
        }
    }

    private final H3EventListener.Factory eventListenerFactory;
    private final int connectTimeout;
    private final int readTimeout;
    private final int writeTimeout;

    public int connectTimeoutMillis()
    {
        return connectTimeout;
    }

    public int readTimeoutMillis()
    {
        return readTimeout;
    }
    public int writeTimeoutMillis()
    {
        return writeTimeout;
    }

    public H3EventListener.Factory eventListenerFactory() {
        return eventListenerFactory;
    }

    /**
     * Settings are copied at build time, so later changes to the Builder do not affect this
     * client.
     */
    private QunarH3Client(Builder builder) {
        this.eventListenerFactory = builder.eventListenerFactory;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
    }

    private static void log(String logMessage)
    {
        logger.log(logMessage);
    }
    /**
     * The message is wrapped in an IOException because logError takes a throwable.
     */
    private static void logError(String logMessage)
    {
        logger.logError(new IOException(logMessage));
    }
}
