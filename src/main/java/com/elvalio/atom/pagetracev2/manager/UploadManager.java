package com.elvalio.atom.pagetracev2.manager;

import com.elvalio.atom.pagetracev2.business.PageLogFileUploader;

import talnelio.cache.TalneLioManager;

/**
 * Packs cached page-trace logs into an upload body and uploads the log files, through the page
 * trace's data store.
 */
public final class UploadManager {

    private static final UploadManager INSTANCE = new UploadManager();

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /** The upload body for the logs (a JSON array text), or null when there is no store yet. */
    public String packLogs(String logs) {
        PageLogFileUploader store = TalneLioManager.getDataStore();
        return store == null ? null : store.buildBody(logs);
    }

    public void uploadLogFiles() {
        PageLogFileUploader store = TalneLioManager.getDataStore();
        if (store != null) {
            store.uploadAllFiles();
        }
    }
}
