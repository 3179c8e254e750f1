/* Stand-in for the Flutter embedding (io.flutter), not on Central: called members only. */
package io.flutter.plugin.common;

/** A named channel for method calls between Flutter and the platform. */
public class MethodChannel {

    /** The reply to one method call from Flutter. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
