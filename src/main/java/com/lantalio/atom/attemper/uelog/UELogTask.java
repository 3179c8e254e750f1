/*
 * Runs a background check of the locally stored UE log and, once it counts at least two entries,
 * passes the string returned by pop to UElogUploader. run ignores a null intent and otherwise does
 * all its work on a new thread, so the caller returns at once. The check and the pop each open
 * their own UELog on the stored context.
 */
package com.lantalio.atom.attemper.uelog;

import android.content.Context;
import android.content.Intent;

import com.lantalio.atom.attemper.Task;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

public class UELogTask extends Task {

    public static final String TAG = "UELogLogic";

    private Context context;

    public UELogTask(Context appContext) {
        this.context = appContext;
    }

    /**
     * need to upload uelog??
     */
    private boolean needUpload() {
        UELog uelog = new UELog(context);
        // A count of 0 or 1 skips the upload, and 2 or more triggers it.
        return uelog.getCount() >= 2;
    }

    @Override
    public void run(Intent intent) {
        if (intent == null) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean needUpload = needUpload();
                if (needUpload) {
                    UELog uelog = new UELog(context);
                    String logs = uelog.pop();
                    UElogUploader.uploadLog(logs);
                    QLog.d(TAG, " ### need for upload ");
                } else {
                    QLog.d(TAG, "");
                }
            }
        }).start();
    }

}
