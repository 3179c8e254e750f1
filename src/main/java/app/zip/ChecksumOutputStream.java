/*
 * Subclasses zip4j's DeflaterOutputStream so that every written byte is first added to the
 * inherited CRC and byte counter and then passed to the superclass. The single-byte and
 * whole-array writes both go through the three-argument write.
 */
package app.zip;

import net.lingala.zip4j.io.DeflaterOutputStream;
import net.lingala.zip4j.model.ZipModel;

import java.io.IOException;
import java.io.OutputStream;

public class ChecksumOutputStream extends DeflaterOutputStream {

    public ChecksumOutputStream(OutputStream out) {
        this(out, null);
    }

    public ChecksumOutputStream(OutputStream out, ZipModel zipModel) {
        super(out, zipModel);
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // The CRC and the count are updated from the caller's bytes before super.write receives
        // them.
        crc.update(b, off, len);
        updateTotalBytesRead(len);
        super.write(b, off, len);
    }
}
