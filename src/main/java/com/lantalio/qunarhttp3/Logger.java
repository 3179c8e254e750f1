package com.lantalio.qunarhttp3;

import java.io.IOException;

/**
 * Log output of the HTTP/3 client.
 */
public interface Logger {

    void log(String message);

    void logError(IOException e);

    /** Logs nothing. */
    class NoneLogger implements Logger {
        @Override
        public void log(String message) {
        }

        @Override
        public void logError(IOException e) {
        }
    }
}
