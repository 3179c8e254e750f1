package com.lantalio.qapm.dao;

import com.lantalio.qapm.domain.BaseData;

/**
 * Where APM records wait until they are written to files for upload.
 */
public interface IStorage {

    /** Queues a record; a full queue is written out. */
    void putData(BaseData data);

    /** Writes the queue (and the record, if any) to a new file. */
    void saveData(BaseData data);

    /** Writes whatever is queued. */
    void popData();
}
