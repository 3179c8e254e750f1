/* Stand-in for the private Smack 4.2 (XMPP) fork used by the server push, not served by a registry: called members only. It connects to nothing; connecting fails with "not available". */
package org.jivesoftware.smackx.ping;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;

public class PingManager {
    private static final Map<XMPPConnection, PingManager> INSTANCES = new WeakHashMap<>();
    private final Set<PingFailedListener> listeners = new CopyOnWriteArraySet<>();

    private PingManager() {
    }

    public static synchronized PingManager getInstanceFor(XMPPConnection connection) {
        PingManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new PingManager();
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    /** Kept, but never called: without a connection no ping is sent. */
    public void registerPingFailedListener(PingFailedListener listener) {
        listeners.add(listener);
    }

    /** Pinging needs a connection, which never exists here. */
    public boolean pingMyServer(boolean notifyListeners) throws SmackException.NotConnectedException, InterruptedException {
        throw new SmackException.NotConnectedException();
    }
}
