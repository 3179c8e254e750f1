/* Stand-in for Tencent's libavif Android binding (com.tencent.libavif), which no registry serves: called members only. Its native decoder is absent here, so fromByteArray fails and isAvif only checks the file header. */
package com.tencent.libavif;

public class AvifDecoder {

    private AvifDecoder() {
    }

    /** True when the bytes start an ISO-BMFF file whose "ftyp" box names an AVIF brand. */
    public static boolean isAvif(byte[] header) {
        if (header == null || header.length < 12) {
            return false;
        }
        if (header[4] != 'f' || header[5] != 't' || header[6] != 'y' || header[7] != 'p') {
            return false;
        }
        String brand = new String(header, 8, 4, java.nio.charset.StandardCharsets.US_ASCII);
        return "avif".equals(brand) || "avis".equals(brand);
    }

    /** Opens a decoder over a whole AVIF file; the native library is absent, so this always fails. */
    public static AvifDecoder fromByteArray(byte[] data) {
        throw new UnsupportedOperationException("libavif native decoder not available");
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public boolean hasAlpha() {
        return false;
    }

    /** Decodes the next frame; a non-zero status means failure. */
    public int nextImage() {
        return -1;
    }

    public AvifImage getScaledImage(int width, int height) {
        throw new UnsupportedOperationException("libavif native decoder not available");
    }

    /** Text of the last decoder diagnostic. */
    public String getDiag() {
        return "libavif native decoder not available";
    }

    /** Frees the native decoder. */
    public void destroy() {
    }
}
