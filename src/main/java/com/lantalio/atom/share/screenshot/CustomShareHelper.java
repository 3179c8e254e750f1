/*
 * Saves the picture as a cache JPEG through MakeBitmapTools and wraps the file's readable Uri in
 * an ACTION_SEND image intent. The user then picks the target app from the system chooser.
 */
package com.lantalio.atom.share.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * Shares one picture through the system share sheet.
 */
public class CustomShareHelper {

    public static void startShareSinglePic(Activity activity, Bitmap picture) {
        if (activity == null || picture == null) {
            return;
        }
        // If the file cannot be written, the share ends here with only a warning in the log.
        File file = MakeBitmapTools.bitmapToFile(activity, picture);
        if (file == null) {
            Log.w("CustomShareHelper", "picture could not be saved");
            return;
        }
        Uri uri = MakeBitmapTools.getShareUri(activity, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the chosen app open the provider Uri that getShareUri returns from
        // API 24 on.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(chooser);
    }
}
