package com.lantalio.atom.attemper.pubdb;

import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;

/**
 * HotDog request of one local-database update; carries which database (the update type) so the
 * callbacks can tell the answers apart.
 */
public class DbConductor extends HotdogConductor {

    public final int type;

    public DbConductor(int type, TaskCallback... callbacks) {
        super(callbacks);
        this.type = type;
    }
}
