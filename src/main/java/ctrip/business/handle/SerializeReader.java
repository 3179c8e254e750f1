/*
 * Reads fields in order from a byte array through one cursor, currentIndex, which each read moves
 * past the bytes it used, so fields must be read in the same order and widths they were written.
 * Text is decoded with charsetName, which is GBK unless the caller gives one; readInt parses
 * decimal text and readRemainingByte returns whatever is left.
 */
package ctrip.business.handle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.comm.CommLogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class SerializeReader {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String searialize_tag = "searialize_tag";
    private byte[] data;
    private int currentIndex = 0;
    private String charsetName;

    public SerializeReader(byte[] data, String charsetName) {
        this.data = data;
        this.charsetName = charsetName;
    }

    public SerializeReader(byte[] data) {
        this.data = data;
        this.charsetName = "GBK";
    }

    public String getCharsetName() {
        return this.charsetName;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public byte[] getData() {
        return this.data;
    }

    public byte readByte() {
        byte[] bytes = this.data;
        int index = this.currentIndex;
        // The cursor moves before the array access, so a read past the end throws yet still
        // advances currentIndex.
        this.currentIndex++;
        return bytes[index];
    }

    public byte[] readByteArr(int length) {
        // When the patch proxy reports support, its result replaces the method body; the other
        // methods here open with the same check.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(length)}, this, changeQuickRedirect, false, 38395, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        byte[] bytes = new byte[length];
        System.arraycopy(this.data, this.currentIndex, bytes, 0, length);
        // System.arraycopy throws before this line when fewer than length bytes remain, so a
        // failed read leaves the cursor where it was.
        this.currentIndex += length;
        return bytes;
    }

    public int readInt(int length) {
        int result;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(length)}, this, changeQuickRedirect, false, 38394, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        int fallback = 0;
        String readString = readString(length);
        // Text that StringUtil.emptyOrNull accepts reads as 0; other text is parsed as base 10,
        // e.g. the bytes " 42" with length 4 trim to "42" and give 42, while non-digits throw
        // NumberFormatException after the cursor has already moved.
        if (StringUtil.emptyOrNull(readString)) {
            result = fallback;
        } else {
            result = Integer.parseInt(readString);
        }
        return result;
    }

    public byte[] readRemainingByte() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38396, new Class[0]);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        int length = this.data.length - this.currentIndex;
        // At or past the end the result is null, not an empty array.
        if (length <= 0) {
            return null;
        }
        return readByteArr(length);
    }

    public String readString(int length) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(length)}, this, changeQuickRedirect, false, 38393, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String text = "";
        try {
            text = new String(this.data, this.currentIndex, length, this.charsetName).trim();
        } catch (UnsupportedEncodingException e) {
            CommLogUtil.e(searialize_tag, "UnsupportedEncodingException: " + e);
        }
        // The cursor advances even when decoding failed and "" is returned, which keeps later
        // fields aligned.
        this.currentIndex += length;
        return text;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void skip(int count) {
        this.currentIndex += count;
    }
}
