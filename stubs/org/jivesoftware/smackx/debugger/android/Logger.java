/* Stand-in for the private Smack 4.2 (XMPP) fork used by the server push, not served by a registry: called members only. It connects to nothing; connecting fails with "not available". */
package org.jivesoftware.smackx.debugger.android;

public class Logger {
    private static final Logger INSTANCE = new Logger();
    private static String filePath;

    public static Logger getLogger() {
        return INSTANCE;
    }

    /** Fork member: where the XMPP debug log would be written. */
    public static void setFilePath(String path) {
        filePath = path;
    }
}
