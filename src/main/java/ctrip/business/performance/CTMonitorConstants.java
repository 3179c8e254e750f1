/*
 * Holds the monitor's shared string constants: log tags, issue types, module names, a storage
 * domain, file paths, a storage key and the field names used in issue payloads. The paths are
 * built from the file storage root when the class initializes, so the first access to any constant
 * here calls CTFileStorageManager. With a root of /data/x, the ANR trace path is
 * /data/x/apm/anr/trace.txt.
 */
package ctrip.business.performance;

import ctrip.foundation.filestorage.CTFileStorageManager;

public final class CTMonitorConstants {
    public static final String TAG = "CTMonitor";

    public static final String MATRIX_TAG = "CTMonitorMatrix";

    public static final String HITCH_TAG = "CTMonitorHitch";

    public static final String BACK_EVENT_TAG = "CTMonitorBackEvent";

    public static final String TYPE_BLOCK = "block";

    public static final String TYPE_ANR_CUSTOM = "anr_custom";

    /**
     * TYPE_BLOCK and MODULE_BLOCK share the value "block".
     */
    public static final String MODULE_COMMON = "common";
    public static final String MODULE_HITCH = "hitch";
    public static final String MODULE_BLOCK = "block";
    public static final String MODULE_MEMORY = "memory";
    public static final String MODULE_MEMORY_V2 = "memoryv2";
    public static final String MODULE_BACK_EVENT = "backEvent";
    public static final String MODULE_OPEN_URL = "openUrl";
    public static final String MODULE_QUICK_CLICK = "quickClick";
    public static final String MODULE_PAGE_SUMMARY = "pageSummary";

    public static final String STORAGE_DOMAIN = "CTMonitorDomain";

    /**
     * Computed once at class load, so a later change to the storage root is not reflected here.
     */
    public static final String APM_FILE_PATH = CTFileStorageManager.getInstance().getPath() + "/apm";

    public static final String ANR_FILE_PATH = APM_FILE_PATH + "/anr";

    /**
     * The zip sits beside the anr directory, not inside it.
     */
    public static final String ANR_ZIP_FILE_PATH = APM_FILE_PATH + "/anr_log.zip";

    public static final String ANR_LOGCAT_PATH = ANR_FILE_PATH + "/logcat.txt";

    public static final String ANR_STACK_PATH = ANR_FILE_PATH + "/trace.txt";

    /**
     * Storage key whose content the block module reports at start and then clears.
     */
    public static final String SYSTEM_ANR_CACHE_KEY = "CTMonitorSystemAnrCache";

    /**
     * Matches the start of the text that Android's Looper prints before it dispatches each
     * message.
     */
    public static final String LOOPER_START_TAG = ">>>>> Dispatching";

    public static final String ISSUE_TIME = "time";

    public static final String ISSUE_COST = "cost";

    public static final String ISSUE_METHOD_STACK = "stack";

    public static final String ISSUE_THREAD_STACK = "threadStack";

    public static final String ISSUE_STACK_KEY = "stackKey";

    public static final String ISSUE_MEM_FREE = "mem_free";

    public static final String ISSUE_MEM_TOTAL = "mem";

    public static final String ISSUE_CPU_USAGE = "usage";

    public static final String ISSUE_CPU_APP = "cpu_app";
}
