package com.lantalio.react.bridge;

import static org.junit.Assert.assertThrows;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** RN preloads (QReactNative.preload) run one at a time through the preloader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QBundlePreLoaderTest {

    @Test
    public void taskWithoutHybridIdDoesNotHoldUpLaterTasks() {
        QBundlePreLoader loader = QBundlePreLoader.getInstance();
        assertThrows(AssertionError.class, () -> loader.addTask(new QBundlePreLoader.PreLoadTask()));
        // The next task is still taken up at once (and fails the same way), not left waiting.
        assertThrows(AssertionError.class, () -> loader.addTask(new QBundlePreLoader.PreLoadTask()));
    }
}
