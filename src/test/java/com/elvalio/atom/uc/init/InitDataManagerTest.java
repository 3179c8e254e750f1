/*
 * Checks that when a first launch's wait for init data ends with a fresh response, the listener,
 * reading the manager's init info inside its callback, already sees that response. The manager is
 * a JVM-wide singleton, so the after-step puts back the install flag, listener, cached info and
 * status.
 */
package com.elvalio.atom.uc.init;

import static org.junit.Assert.assertEquals;

import com.elvalio.atom.home.manager.HomeConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The init data of a first launch, which the launcher waits for before it opens home. */
@RunWith(RobolectricTestRunner.class)
public class InitDataManagerTest {
    private final InitDataManager manager = InitDataManager.getInstance();
    /**
     * Read when the test object is built, before any test changes it, so restore can put the
     * original flag back.
     */
    private final boolean newInstall = HomeConfig.isAppNewInstall();
    private InitInfoResponse before;

    @After
    public void restore() throws Exception {
        HomeConfig.setAppNewInstall(newInstall);
        manager.setResponseListener(null);
        // Before is set by the test itself; a test that never sets it makes this cache null.
        manager.cacheInitInfo(before);
        Field status = InitDataManager.class.getDeclaredField("initStatus"); // kept JVM-wide
        status.setAccessible(true);
        // Set through reflection because the field is private and the singleton keeps it between
        // tests.
        status.setInt(manager, -1);
    }

    @Test
    public void theWaitingListenerReadsTheResponseThatEndedTheWait() {
        before = manager.getInitInfo();
        // A new install is the case where the launcher waits, so the flag is set before the
        // listener is registered.
        HomeConfig.setAppNewInstall(true);
        List<InitInfoResponse> read = new ArrayList<>();
        manager.setResponseListener(() -> read.add(manager.getInitInfo()));
        InitInfoResponse fresh = new InitInfoResponse();
        fresh.errorCode = 200;
        fresh.data = new InitInfoResponse.InitData();
        manager.cacheInitInfo(fresh);
        // Exactly one read, and it is the very object cached: the listener must run only after the
        // new info is stored.
        assertEquals(Collections.singletonList(fresh), read);
    }
}
