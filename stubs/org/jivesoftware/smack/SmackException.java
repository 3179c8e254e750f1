/* Stand-in for the private Smack 4.2 (XMPP) fork used by the server push, not served by a registry: called members only. It connects to nothing; connecting fails with "not available". */
package org.jivesoftware.smack;

public class SmackException extends Exception {
    public SmackException(String message) {
        super(message);
    }

    public static class NotConnectedException extends SmackException {
        public NotConnectedException() {
            super("XMPP not connected: not available in this build");
        }
    }

    public static class AlreadyConnectedException extends SmackException {
        public AlreadyConnectedException() {
            super("already connected");
        }
    }

    public static class AlreadyLoggedInException extends SmackException {
        public AlreadyLoggedInException() {
            super("already logged in");
        }
    }
}
