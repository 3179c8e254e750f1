/*
 * Wraps a zip4j BaseInputStream, passes reads through, and feeds each byte actually returned into
 * the source's unzip-engine CRC so the checksum can be verified at close. close verifies the CRC,
 * and closeInternal(true) closes without verifying. skip and available are passed straight
 * through, so skipped bytes never reach the CRC.
 */
package app.zip;

import java.io.IOException;
import java.io.InputStream;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.BaseInputStream;

public class ZipEntryInputStream extends InputStream {
    private BaseInputStream source;

    public ZipEntryInputStream(BaseInputStream source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        int readByte = source.read();
        // A -1 return means end of stream, not a data byte, so it must not enter the CRC.
        if (readByte != -1) {
            source.getUnzipEngine().updateCRC(readByte);
        }
        return readByte;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int readLen = source.read(b, off, len);
        // Only a positive count carries data. Only the readLen bytes actually filled are hashed,
        // never the requested len.
        if (readLen > 0) {
            if (source.getUnzipEngine() != null) {
                source.getUnzipEngine().updateCRC(b, off, readLen);
            }
        }
        return readLen;
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        closeInternal(false);
    }

    /**
     * Closes the underlying reader and, unless skipped, verifies the entry's CRC.
     */
    public void closeInternal(boolean skipCRCCheck) throws IOException {
        try {
            source.close();
            if (!skipCRCCheck) {
                if (source.getUnzipEngine() != null) {
                    source.getUnzipEngine().checkCRC();
                }
            }
        } catch (ZipException e) {
            // ZipException is rethrown as an IOException carrying only its message, which keeps
            // the close signature.
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public long skip(long n) throws IOException {
        return source.skip(n);
    }
}
