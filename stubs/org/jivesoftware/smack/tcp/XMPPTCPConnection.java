/* Stand-in for the private Smack 4.2 (XMPP) fork used by the server push, not served by a registry: called members only. It connects to nothing; connecting fails with "not available". */
package org.jivesoftware.smack.tcp;

import org.jivesoftware.smack.AbstractXMPPConnection;

public class XMPPTCPConnection extends AbstractXMPPConnection {
    private static boolean useStreamManagementDefault;
    private static boolean useStreamManagementResumptionDefault;
    private final XMPPTCPConnectionConfiguration config;

    public XMPPTCPConnection(XMPPTCPConnectionConfiguration config) {
        this.config = config;
    }

    public static void setUseStreamManagementDefault(boolean enabled) {
        useStreamManagementDefault = enabled;
    }

    public static void setUseStreamManagementResumptionDefault(boolean enabled) {
        useStreamManagementResumptionDefault = enabled;
    }
}
