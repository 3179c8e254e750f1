/* Stand-in for the private Smack 4.2 (XMPP) fork used by the server push, not served by a registry: called members only. It connects to nothing; connecting fails with "not available". */
package org.jivesoftware.smack;

import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

public class ReconnectionManager {
    private static final Map<AbstractXMPPConnection, ReconnectionManager> INSTANCES = new WeakHashMap<>();
    private boolean automaticReconnectEnabled = true;

    private ReconnectionManager() {
    }

    public static synchronized ReconnectionManager getInstanceFor(AbstractXMPPConnection connection) {
        ReconnectionManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new ReconnectionManager();
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    /** Nothing to reconnect to: logs that XMPP is not available. */
    public void reconnect() {
        Log.w("Smack", "XMPP not available: reconnect failed");
    }

    public void enableAutomaticReconnection() {
        automaticReconnectEnabled = true;
    }

    public void disableAutomaticReconnection() {
        automaticReconnectEnabled = false;
    }
}
