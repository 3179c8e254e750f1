package ctrip.foundation.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtil {

    private static final String PREFIX = "assets://";

    public static String readStringFromAsset(Context context, String file) {
        String result = "";
        InputStreamReader isr = null;

        try {
            if (file.startsWith(PREFIX)) {
                file = file.substring(PREFIX.length());
            }

            // Uses the platform default charset. A null file name throws NullPointerException,
            // which isn't caught here.
            isr = new InputStreamReader(context.getAssets().open(file));
            char[] buffer = new char[1024];
            int len = -1;
            StringBuilder sb = new StringBuilder();
            while ((len = isr.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
            isr.close();
            result = sb.toString();

        } catch (IOException e) {
            LogUtil.d("error when read string from" + file);
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return result;
    }
}
