package ctrip.android.dynamic.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/** The so-config check (DySoLoadManager) compares the stored list with the target one, in any order. */
public class DynamicFileUtilKtTest {

    @Test
    public void listsMatchInAnyOrderButOnlyWithTheSameCounts() {
        assertTrue(DynamicFileUtilKt.deepEqualToIgnoreOrder(Arrays.asList("a", "b", "a"), Arrays.asList("a", "a", "b")));
        assertFalse(DynamicFileUtilKt.deepEqualToIgnoreOrder(Arrays.asList("a", "a", "b"), Arrays.asList("a", "b", "b")));
    }
}
