/*
 * Stores long values in the shared CTKVStorage key-value store. The two-argument putLong writes
 * under the fixed UC_DOMAIN namespace by delegating to the three-argument form, which passes
 * domain, key and value straight to CTKVStorage.getInstance().setLong.
 */
package com.elvalio.base.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.storage.CTKVStorage;

/**
 * 本地存储帮助类
 */
public class CFStorageUtil {

    /**
     * Default namespace: keys written without a domain can only clash with other keys in this
     * domain.
     */
    private static final String DEFAULT_DOMAIN = "UC_DOMAIN";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     *  存储Long
     *
     * @param key	存储key
     * @param value	存储值
     */
    public static void putLong(String key, long value) {
        if (PatchProxy.proxy(new Object[]{key, new Long(value)}, null, changeQuickRedirect, true, 4701, new Class[]{String.class, Long.TYPE}).isSupported) {
            return;
        }
        putLong(DEFAULT_DOMAIN, key, value);
    }

    /**
     *  存储Long
     *
     * @param domain	存储domain
     * @param key		存储key
     * @param value		存储值
     */
    public static void putLong(String domain, String key, long value) {
        if (PatchProxy.proxy(new Object[]{domain, key, new Long(value)}, null, changeQuickRedirect, true, 4702, new Class[]{String.class, String.class, Long.TYPE}).isSupported) {
            return;
        }
        CTKVStorage.getInstance().setLong(domain, key, value);
    }
}
