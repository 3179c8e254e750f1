/*
 * Supplies default image drawables for React images. A data: URI is decoded in place when it is
 * base64, and any other URI is looked up through HybridManager's resources and read as a stream.
 * Both paths return null when nothing usable is found.
 */
package com.lantalio.react.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.webkit.WebResourceResponse;

import com.lantalio.hy.res.HybridManager;
import com.cyvabex.core.base.YReactImageHelper;

public class ReactImageHelper implements YReactImageHelper.Executor {
    @Override
    public Drawable getDefaultSourceDrawable(Context context, String uri) {
        // The prefix check is case-sensitive, so only a lowercase data: prefix takes the decoding
        // path.
        return uri.startsWith("data:")? decodeBase64(context, uri): decodeFromQP(uri);
    }

    private Drawable decodeFromQP(String url) {
        WebResourceResponse resByUrl = HybridManager.getInstance().getResByUrl(url);
        // A missing resource, or one without a data stream, gives null.
        if(resByUrl != null && resByUrl.getData() != null) {
            return Drawable.createFromStream(resByUrl.getData(), null);
        }
        return null;
    }

    private Drawable decodeBase64(Context context, String uri) {
        byte[] data = getData(uri);
        if(data == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static boolean isBase64(String dataLabel) {
        if(!dataLabel.contains(";")) {
            return false;
        }
        // The label's last ;-separated part must be exactly base64. Example: data:image/png;base64
        // splits into data:image/png and base64, so it qualifies; data:text/plain has no ; and
        // fails.
        String[] parts = dataLabel.split(";");
        return parts[parts.length - 1].equals("base64");
    }

    /**
     * Splits at the first comma into a label and a payload. A URI without a comma gives headIndex
     * -1, so null is returned.
     */
    private static byte[] getData(String srcData) {
        int headIndex = srcData.indexOf(',');
        if(headIndex < 0) {
            return null;
        }
        // The payload is everything after the first comma; a label that is not base64 gives null.
        String data = srcData.substring(headIndex + 1, srcData.length());
        String dataLabel = srcData.substring(0, headIndex);

        /**
         * 只解码base64的data uri
         */
        if (isBase64(dataLabel)) {
            return Base64.decode(data, Base64.DEFAULT);
        }

        return null;
    }
}
