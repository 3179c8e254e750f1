/*
 * Names the three kinds of client data: network, log and kv.
 */
package ctrip.android.devtools.client.model;

import com.meituan.robust.ChangeQuickRedirect;

public enum DevClientType {
    network, log, kv;

    public static ChangeQuickRedirect changeQuickRedirect;
}
