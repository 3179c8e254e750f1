package c4;

import net.lingala.zip4j.model.ZipParameters;

/**
 * zip4j's ZipParameters under the short names the package tools call (the same renaming as
 * app.zip.i_2): m compression level, n compression method, o encrypt files, q file name in zip,
 * r root folder in zip, s source is an external stream.
 */
public class m extends ZipParameters {

    public void m(int level) {
        setCompressionLevel(level);
    }

    public void n(int method) {
        setCompressionMethod(method);
    }

    public void o(boolean encrypt) {
        setEncryptFiles(encrypt);
    }

    public void q(String fileNameInZip) {
        setFileNameInZip(fileNameInZip);
    }

    public void r(String rootFolderInZip) {
        setRootFolderInZip(rootFolderInZip);
    }

    public void s(boolean sourceExternalStream) {
        setSourceExternalStream(sourceExternalStream);
    }
}
