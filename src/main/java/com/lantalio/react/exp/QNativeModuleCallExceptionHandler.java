package com.lantalio.react.exp;

public class QNativeModuleCallExceptionHandler {
    /**
     * Rethrows the exception, appending the hybrid id and page name to its message.
     *
     * @param exception the exception that was thrown
     */
    public void handleException(String id, String page, Exception exception) {
        // For example, message "boom", id "h1" and page "Home" give "boom\nh1@Home"; the original
        // stays as the cause.
        throw new RuntimeException(exception.getMessage() + '\n'
                                   + id + '@' + page,
                                   exception);
    }
}
