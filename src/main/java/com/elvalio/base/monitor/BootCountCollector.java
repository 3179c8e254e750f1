/*
 * Records the time of each process launch and returns the launch times from the past day, kept as
 * JSON in key-value storage. The first call of getBootRecords loads the stored list, drops old
 * entries, appends the current time, saves the list and caches it in a static field. Later calls
 * return that cached list unchanged.
 */
package com.elvalio.base.monitor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;
import ctrip.foundation.storage.CTKVStorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BootCountCollector {
    /**
     * Process-wide cache; once it holds a list, later calls skip storage and add no new timestamp.
     */
    private static BootCountRecord bootCountRecord;
    public static ChangeQuickRedirect changeQuickRedirect;

    @ProguardKeep
    public static class BootCountRecord {
        public List<Long> bootCountRecordList;
    }

    public List<Long> getBootRecords() {
        // If the patch proxy reports the call as supported, its result is returned in place of the
        // method body.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4478, new Class[0]);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (bootCountRecord != null && bootCountRecord.bootCountRecordList != null) {
            return bootCountRecord.bootCountRecordList;
        }
        String jsonStr = CTKVStorage.getInstance().getString("NAVI_BOOT_SP", "bootCount", "");
        try {
            // Parse failures are ignored, leaving the record null so the fallback below builds an
            // empty one.
            bootCountRecord = JSON.parseObject(jsonStr, BootCountRecord.class, new Feature[]{Feature.InitStringFieldAsEmpty});
        } catch (Exception ignore) {
        }
        if (bootCountRecord == null) {
            bootCountRecord = new BootCountRecord();
            bootCountRecord.bootCountRecordList = new ArrayList<>();
        }
        // Stored JSON without the list field gives a record whose list is null.
        if (bootCountRecord.bootCountRecordList == null) {
            bootCountRecord.bootCountRecordList = new ArrayList<>();
        }
        // Drop boot timestamps older than one day
        Iterator<Long> iterator = bootCountRecord.bootCountRecordList.iterator();
        while (iterator.hasNext()) {
            Long next = iterator.next();
            // 86400000 ms is 24 hours, so an entry from 25 hours ago is removed and one from 23
            // hours ago stays.
            if (System.currentTimeMillis() - next >= 86400000L) {
                iterator.remove();
            }
        }
        bootCountRecord.bootCountRecordList.add(System.currentTimeMillis());
        CTKVStorage.getInstance().setString("NAVI_BOOT_SP", "bootCount", JSON.toJSONString(bootCountRecord));
        // The cached list itself is returned, so callers that change it also change the cache.
        return bootCountRecord.bootCountRecordList;
    }

}
