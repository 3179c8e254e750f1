package ctrip.base.ui.videoplayer.cache;

/**
 * Where video bytes come from (the network or memory).
 */
public interface Source {
    /** Opens the source for reading from the given byte offset. */
    void open(long offset) throws ProxyCacheException;

    /** Total length in bytes, or a negative value when unknown. */
    long length() throws ProxyCacheException;

    /** Reads into buffer; returns the count read, or -1 at the end. */
    int read(byte[] buffer) throws ProxyCacheException;

    void close() throws ProxyCacheException;
}
