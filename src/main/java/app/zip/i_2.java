package app.zip;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * zip4j's ZipOutputStream under the short names the package tools call: p starts an entry for a
 * file with the given parameters, a closes the entry, j finishes the archive.
 */
public class i_2 extends ZipOutputStream {

    public i_2(OutputStream out) {
        super(out);
    }

    /** Starts the next entry (putNextEntry). */
    public void p(File file, ZipParameters parameters) throws ZipException {
        putNextEntry(file, parameters);
    }

    /** Closes the current entry (closeEntry). */
    public void a() throws IOException, ZipException {
        closeEntry();
    }

    /** Writes the central directory (finish). */
    public void j() throws IOException, ZipException {
        finish();
    }
}
