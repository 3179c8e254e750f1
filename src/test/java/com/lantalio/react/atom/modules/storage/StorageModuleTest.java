package com.lantalio.react.atom.modules.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageModuleTest {

    private final List<Object> replies = new ArrayList<>();
    private final Callback reply = args -> replies.add(args[0]);

    // Built as AtomReactPackage's provider does; that package itself does not compile (QMap* view
    // managers are missing from the tree).
    private StorageModule module() {
        StorageModule module = new StorageModule(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        assertEquals("QRCTStorage", module.getName());
        return module;
    }

    @Test
    public void pageStoresReadsRemovesAndClearsValuesByStorageName() {
        StorageModule storage = module();
        storage.setItem("trip", "city", "上海", reply);
        assertEquals(true, replies.get(0));
        // A fresh module (as after a restart) reads what was stored.
        module().getItem("trip", "city", reply);
        assertEquals("上海", replies.get(1));
        storage.getItem("other", "city", reply);
        assertNull(replies.get(2));

        storage.removeItem("trip", "city", reply);
        storage.getItem("trip", "city", reply);
        assertNull(replies.get(4));

        // No name or "" uses the same default storage; clear empties it.
        storage.setItem(null, "k", "v", reply);
        storage.getItem("", "k", reply);
        assertEquals("v", replies.get(6));
        storage.clear("", reply);
        assertEquals(true, replies.get(7));
        storage.getItem(null, "k", reply);
        assertNull(replies.get(8));

        // A null key writes nothing and answers false / null.
        storage.setItem("trip", null, "x", reply);
        assertEquals(false, replies.get(9));
        storage.getItem("trip", null, reply);
        assertNull(replies.get(10));
    }
}
