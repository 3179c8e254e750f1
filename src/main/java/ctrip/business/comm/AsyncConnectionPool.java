/*
 * Holds a pool of AsyncConnection objects and picks one per request. The constructor builds a
 * configured number of NORMAL connections, and addConnection appends others. getConnection chooses
 * among the non-BROKEN ones with the lowest current performance weight, breaking ties at random.
 * The list is a CopyOnWriteArrayList, so every loop here walks a snapshot and can run while
 * another thread adds a connection. getAkamainConnections returns a fresh list of AKAMAIM
 * connections that are not BROKEN, and resetConnections resets every non-null entry.
 */
package ctrip.business.comm;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.business.ipstrategyv2.IPStrategyDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class AsyncConnectionPool {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<AsyncConnection> asyncConnections;
    private Random random;

    AsyncConnectionPool() {
        AppMethodBeat.i(36288);
        this.asyncConnections = new CopyOnWriteArrayList();
        this.random = new Random();
        // A count outside 0..10 falls back to 1, but 0 itself is kept and leaves the pool empty
        // until addConnection is called.
        int asyncConnectionCount = CommConfig.getInstance().getSOTPSwitchProvider().getAsyncConnectionCount();
        if (asyncConnectionCount < 0 || asyncConnectionCount > 10) {
            asyncConnectionCount = 1;
        }
        for (int i = 0; i < asyncConnectionCount; i++) {
            this.asyncConnections.add(new AsyncConnection(AsyncConnection.ConnectionType.NORMAL, IPStrategyDispatcher.getDefaultServerIPStrategy()));
        }
        AppMethodBeat.o(36288);
    }

    void addConnection(AsyncConnection asyncConnection) {
        if (PatchProxy.proxy(new Object[]{asyncConnection}, this, changeQuickRedirect, false, 36531, new Class[]{AsyncConnection.class}, void.class).isSupported) {
            return;
        }
        AppMethodBeat.i(36295);
        this.asyncConnections.add(asyncConnection);
        AppMethodBeat.o(36295);
    }

    List<AsyncConnection> getAkamainConnections() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36532, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        AppMethodBeat.i(36306);
        ArrayList list = new ArrayList();
        Iterator<AsyncConnection> iterator = this.asyncConnections.iterator();
        while (iterator.hasNext()) {
            AsyncConnection connection = iterator.next();
            // Matches are copied into a new ArrayList, so callers may change the result without
            // changing the pool.
            if (connection.connectionType == AsyncConnection.ConnectionType.AKAMAIM && connection.connectionStatus != AsyncConnection.ConnectionStatus.BROKEN) {
                list.add(connection);
            }
        }
        AppMethodBeat.o(36306);
        return list;
    }

    AsyncConnection getConnection() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36533, new Class[0], AsyncConnection.class);
        if (result.isSupported) {
            return (AsyncConnection) result.result;
        }
        AppMethodBeat.i(36324);
        ArrayList list = new ArrayList();
        // -1.0 marks that no weight has been seen yet, so the first non-BROKEN connection always
        // sets d and starts the candidate list.
        double d = -1.0d;
        for (AsyncConnection asyncConnection : this.asyncConnections) {
            // Connections idle for more than 60 seconds are reset before their status is read, so
            // the BROKEN check below sees the status after the reset.
            if (System.currentTimeMillis() - asyncConnection.getLastUseTime() > 60000) {
                asyncConnection.resetConnection();
            }
            if (asyncConnection.connectionStatus != AsyncConnection.ConnectionStatus.BROKEN) {
                // keep only the connections with the lowest weight seen so far
                if (d == -1.0d || asyncConnection.getCurrentPerformanceWeight() < d) {
                    d = asyncConnection.getCurrentPerformanceWeight();
                    list.clear();
                    list.add(asyncConnection);
                } else if (asyncConnection.getCurrentPerformanceWeight() == d) {
                    list.add(asyncConnection);
                }
            }
        }
        // This needs at least one non-BROKEN connection, because an empty list makes
        // Random.nextInt(0) throw IllegalArgumentException.
        AsyncConnection selected = (AsyncConnection) list.get(this.random.nextInt(list.size()));
        AppMethodBeat.o(36324);
        return selected;
    }

    public void resetConnections() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36534, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(36333);
        for (AsyncConnection asyncConnection : this.asyncConnections) {
            if (asyncConnection != null) {
                asyncConnection.resetConnection();
            }
        }
        AppMethodBeat.o(36333);
    }
}
