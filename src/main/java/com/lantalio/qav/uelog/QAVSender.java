package com.lantalio.qav.uelog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lantalio.tools.send.StrategyManager;

import java.io.File;

/**
 * Base of the UE log senders: uploads the log files of a folder, gives the common "c" parameter
 * and fills the upload strategy.
 */
public abstract class QAVSender {

    /** The common request parameter, with the user's private info. */
    public abstract String getCparam(Context context);

    /** The common request parameter without private info (before privacy consent). */
    public abstract String getCparamNoPrivacyInfo(Context context);

    /** Uploads the log files in ueLogsDir; not on the main thread. */
    public abstract void sendLog(Context context, File ueLogsDir);

    /** Puts the server's upload limits into the strategy manager. */
    public abstract void fillStrategyToManager(StrategyManager strategyManager);

    protected boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
