/*
 * Enumerates three JavaScript executor kinds: JSC, HERMES and MIXED.
 */
package ctrip.crn.instance;

import com.meituan.robust.ChangeQuickRedirect;

public enum JSExecutorType {
    JSC,
    HERMES,
    MIXED;
    public static ChangeQuickRedirect changeQuickRedirect;
}
