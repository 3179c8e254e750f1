package ctrip.android.adlib.filedownloader;

import java.util.Collections;
import java.util.List;

/**
 * Keeps the snapshots of download calls so an interrupted download can resume
 * ({@link DefaultRecordProvider} stores them on disk).
 */
public interface DownloadRecordProvider {

    /** Keeps no records: every download starts from scratch. */
    DownloadRecordProvider EMPTY_PROVIDER = new DownloadRecordProvider() {
        @Override
        public CallSnapshot getCallByKey(String key) {
            return null;
        }

        @Override
        public List<CallSnapshot> getCallByType(String type) {
            return Collections.emptyList();
        }

        @Override
        public void removeCall(String key) {
        }

        @Override
        public void saveCall(CallSnapshot snapshot) {
        }
    };

    CallSnapshot getCallByKey(String key);

    List<CallSnapshot> getCallByType(String type);

    void removeCall(String key);

    void saveCall(CallSnapshot snapshot);
}
