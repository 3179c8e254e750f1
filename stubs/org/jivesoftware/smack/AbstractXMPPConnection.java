/* Stand-in for the private Smack 4.2 (XMPP) fork used by the server push, not served by a registry: called members only. It connects to nothing; connecting fails with "not available". */
package org.jivesoftware.smack;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

public abstract class AbstractXMPPConnection implements XMPPConnection {
    /** Fork field read by the caller before it clears portWeights. */
    public static int a;
    /** Fork field: port preference weights, cleared by reflection for test environments. */
    private final HashMap<Integer, Integer> portWeights = new HashMap<>();
    protected final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    /** Always fails: there is no XMPP stack in this build. */
    public AbstractXMPPConnection connect() throws SmackException, IOException, XMPPException, InterruptedException {
        Log.w("Smack", "XMPP not available: connect failed");
        throw new SmackException("XMPP not available in this build");
    }

    public void login() throws XMPPException, SmackException, IOException, InterruptedException {
        throw new SmackException.NotConnectedException();
    }

    public void disconnect() {
        for (ConnectionListener listener : connectionListeners) {
            listener.connectionClosed();
        }
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    public void sendStanza(Stanza stanza) throws SmackException.NotConnectedException, InterruptedException {
        throw new SmackException.NotConnectedException();
    }

    public void addAsyncStanzaListener(StanzaListener listener, StanzaFilter filter) {
        // Nothing is ever received without a connection.
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null) {
            connectionListeners.add(listener);
        }
    }
}
