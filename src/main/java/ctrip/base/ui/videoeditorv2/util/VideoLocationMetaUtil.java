/*
 * Reads the location metadata of a video file with MediaMetadataRetriever and parses it into two
 * doubles. getVideoLocation does the I/O and turns any exception into null, and conver splits the
 * ISO 6709 style string at its second signed number.
 */
package ctrip.base.ui.videoeditorv2.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class VideoLocationMetaUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Strips every '/', then splits before the first '+' or '-' that is not at index 0. For
     * "+37.4219-122.0840/" the split lands at index 8, giving "+37.4219" and "-122.0840". Null or
     * empty input, or input with no later sign, returns null. A part that Double.parseDouble
     * rejects throws NumberFormatException.
     */
    private static double[] conver(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 35649, new Class[]{String.class});
        if (proxy.isSupported) {
            return (double[]) proxy.result;
        }
        if (!TextUtils.isEmpty(str)) {
            String replace = str.replace("/", "");
            char[] charArray = replace.toCharArray();
            String str2 = null;
            String str3 = null;
            int i = 0;
            while (true) {
                if (i >= charArray.length) {
                    break;
                }
                char c = charArray[i];
                // Because of i > 0, the leading sign of the first number is never taken as the
                // split point.
                if ((c == '+' || c == '-') && i > 0) {
                    String substring = replace.substring(0, i);
                    str3 = replace.substring(i, charArray.length);
                    str2 = substring;
                    break;
                }
                i++;
            }
            if (str2 == null || str3 == null) {
                return null;
            }
            // The order is swapped, so the example yields {-122.084, 37.4219}: the second number
            // (longitude in a latitude-first string) comes first.
            return new double[]{Double.parseDouble(str3), Double.parseDouble(str2)};
        }
        return null;
    }

    public static double[] getVideoLocation(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 35648, new Class[]{String.class});
        if (proxy.isSupported) {
            return (double[]) proxy.result;
        }
        // Exceptions from setDataSource or from parsing in conver end up here, and callers only
        // ever see a result or null.
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(str);
            // The result may be null, which conver maps to null.
            String extractMetadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
            mediaMetadataRetriever.release();
            return conver(extractMetadata);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
