package ctrip.base.ui.videoplayer.cache;

/**
 * Storage of the bytes of one video as they are downloaded.
 */
public interface Cache {
    /** Bytes stored so far. */
    long available() throws ProxyCacheException;

    /** Reads up to length bytes starting at offset; -1 when offset is past the stored bytes. */
    int read(byte[] buffer, long offset, int length) throws ProxyCacheException;

    /** Adds the first length bytes of data at the end. */
    void append(byte[] data, int length) throws ProxyCacheException;

    void close() throws ProxyCacheException;

    /** Marks the video as fully stored. */
    void complete() throws ProxyCacheException;

    boolean isCompleted();
}
