/*
 * Process-wide holder for the error-code-to-tip list fetched from the server and a fixed list of
 * preset error codes. getInstance lazily creates one shared object. ErrorCodeMappingsCallback
 * fills errorMappings, which stays null until a fetch succeeds. CheckFaceCancelListener reads it.
 */
package com.lantalio.faceverify.ui;

import com.lantalio.faceverify.data.info.ErrorCodeMappingsData;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 保存错误码对应的错误提示
 */
public final class ErrorCodeMappingCache {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile ErrorCodeMappingCache instance;
    // 错误码对应的错误提示列表
    public List<ErrorCodeMappingsData.ErrorMappingInfo> errorMappings;
    // 预置的错误码列表
    public final ArrayList<String> errorCodeWhitelist = new ArrayList<>();

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ErrorCodeMappingCache getInstance() {
        if (instance == null) {
            synchronized (ErrorCodeMappingCache.class) {
                if (instance == null) {
                    instance = new ErrorCodeMappingCache();
                }
            }
        }
        return instance;
    }

    public ErrorCodeMappingCache() {
        // Each construction clears the whitelist and then fills it in this order with nineteen
        // codes.
        errorCodeWhitelist.clear();
        errorCodeWhitelist.add("1001");
        errorCodeWhitelist.add("1002");
        errorCodeWhitelist.add("1003");
        errorCodeWhitelist.add("1004");
        errorCodeWhitelist.add("1005");
        errorCodeWhitelist.add("1006");
        errorCodeWhitelist.add("1008");
        errorCodeWhitelist.add("1019");
        errorCodeWhitelist.add("11000");
        errorCodeWhitelist.add("11001");
        errorCodeWhitelist.add("11002");
        errorCodeWhitelist.add("41006");
        errorCodeWhitelist.add("41013");
        errorCodeWhitelist.add("66660000");
        errorCodeWhitelist.add("66660002");
        errorCodeWhitelist.add("66662001");
        errorCodeWhitelist.add("400101");
        errorCodeWhitelist.add("400103");
        errorCodeWhitelist.add("400106");
    }
}
