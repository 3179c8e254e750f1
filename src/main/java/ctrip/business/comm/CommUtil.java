/*
 * Reads fixed-size and length-counted blocks of bytes from a blocking InputStream. readLength
 * consumes exactly 8 header bytes and decodes them into an int with SerializeReader, and readData
 * reads exactly the number of bytes it is asked for. Both loop over read, because one call may
 * return fewer bytes than requested. Both turn short input or read errors into SOTPException with
 * a numeric code: 10001 when the stream ends during the header, 10002 for a negative length or an
 * undecodable header, and 10003 for read failures or data that ends early.
 */
package ctrip.business.comm;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.handle.SerializeReader;

import java.io.InputStream;

public class CommUtil {
    /**
     * Size of the length header; readLength uses a literal 8 rather than this constant.
     */
    private static final int SOTP_RESPONSE_LENGTH = 8;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static byte[] readData(InputStream inputStream, int needLength, int sturationLength) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inputStream, new Integer(needLength), new Integer(sturationLength)}, null, changeQuickRedirect, true, 37454, new Class[]{InputStream.class, Integer.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
        // A negative length fails before any buffer is allocated.
        if (needLength < 0) {
            throw new SOTPException(10002, "READ BODY LENGTH FAIL:needLength=" + needLength);
        }
        // A needLength of 0 gives an empty array, because neither loop runs and the final length
        // check passes.
        byte[] commBytes = new byte[needLength];
        int totalLength = 0;
        // With needLength 10000 and sturationLength 4096, the successive reads ask for at most
        // 4096, 4096, then 1808 bytes. If read returns fewer, the next pass asks again from the
        // new offset.
        if (needLength > sturationLength) {
            // read in chunks of at most sturationLength bytes
            int offset = 0;
            while (offset < needLength) {
                try {
                    int len = needLength - offset;
                    if (len > sturationLength) {
                        len = inputStream.read(commBytes, offset, sturationLength);
                    } else {
                        len = inputStream.read(commBytes, offset, len);
                    }
                    // End of stream stops the loop early; the length check below then reports the
                    // shortfall.
                    if (len == -1) {
                        break;
                    }
                    offset += len;
                    totalLength += len;
                } catch (Exception e) {
                    throw new SOTPException(10003, "read body exception:" + e.getMessage(), e);
                }
            }
        } else {
            try {
                // At or below the chunk limit, each pass asks for everything that is still
                // missing.
                while (totalLength < needLength) {
                    int len = inputStream.read(commBytes, totalLength, needLength - totalLength);
                    if (len == -1) {
                        break;
                    }
                    totalLength += len;
                }
            } catch (Exception e2) {
                throw new SOTPException(10003, "read body exception:" + e2.getMessage(), e2);
            }
        }
        // The message carries both counts, for example needLength=100,totalLength=60 when the
        // stream ends after 60 bytes.
        if (totalLength != needLength) {
            throw new SOTPException(10003, "totalLength!=needLength : needLength=" + needLength + ",totalLength=" + totalLength);
        }
        return commBytes;
    }

    public static int readLength(InputStream inputStream) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inputStream}, null, changeQuickRedirect, true, 37453, new Class[]{InputStream.class});
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int totalLength = 0;
        byte[] commBytes = new byte[8];
        while (totalLength < 8) {
            try {
                int len = 8 - totalLength;
                int len2 = inputStream.read(commBytes, totalLength, len);
                // End of stream at any point sets totalLength to -1, even after some header bytes
                // have arrived. A partial header is therefore reported as 10001 EOF.
                if (len2 == -1) {
                    totalLength = len2;
                    break;
                }
                totalLength += len2;
            } catch (Exception e) {
                throw new SOTPException(10003, "read length exception:" + e.getMessage(), e);
            }
        }
        if (totalLength == -1) {
            throw new SOTPException(10001, "length -1 EOF");
        } else if (totalLength != 8) {
            throw new SOTPException(10002, "READ BODY LENGTH FAIL:readByteSize=" + totalLength + ",should be 8");
        } else {
            try {
                // Decoding is left to SerializeReader. A failure there is rethrown as 10002 with
                // its message but without the original cause.
                return new SerializeReader(commBytes).readInt(8);
            } catch (Exception e2) {
                throw new SOTPException(10002, "READ BODY LENGTH FAIL:" + e2.getMessage());
            }
        }
    }
}
