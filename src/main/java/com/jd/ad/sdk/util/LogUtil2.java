/*
 * Routes developer log messages to the Android log. Each public entry point returns at once until
 * setEnabled(true) has run. After that it delegates to ChunkedLog, whose chunk splits long
 * messages into pieces of at most MAX_CHUNK_LENGTH characters and adds start and end markers.
 * Error output goes through Log.e under the DevLog tag.
 */
package com.jd.ad.sdk.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 日志打印类
 * <p>
 * 这里把超长日志切分打印，并作说明
 */
public class LogUtil2 {

    public static final String TAG = "DevLog";

    /**
     * Static and initially false, and checked first by every entry point, so nothing is logged
     * before setEnabled(true).
     */
    public static boolean enabled;


    /**
     * 开发者日志入口
     */
    public static void print(String message) {
        if (!enabled) {
            return;
        }
        ChunkedLog.chunkedPrint(message);
    }

    public static void error(String message) {
        if (!enabled) {
            return;
        }
        ChunkedLog.chunkedError(message);
    }

    public static void logThrowable(String message, Throwable error) {
        if (!enabled) {
            return;
        }
        ChunkedLog.logThrowable(message, error);
    }

    public static void logError(String message, Throwable error) {
        if (!enabled) {
            return;
        }
        ChunkedLog.logErrorThrowable(message, error);
    }

    public static void logTagged(String tag, String message) {
        if (!enabled) {
            return;
        }
        // The tag is prefixed with DevLog and a colon, so "net" becomes "DevLog:net".
        ChunkedLog.logTagged(TAG + ":" + tag, message);
    }

    public static void setEnabled(boolean enabled) {
        LogUtil2.enabled = enabled;
    }





    @VisibleForTesting
    public static class ChunkedLog {

        /**
         * 3072 per piece, counted in chars rather than bytes.
         */
        public static final int MAX_CHUNK_LENGTH = 4096 - 1024;


        public static void logThrowable(String tag, Throwable error) {
        }

        @SuppressLint("DefaultLocale")
        @VisibleForTesting
        public static List<String> chunk(String message, final int maxChunkLength) {
            // A null or empty message gives an empty list, so nothing is logged for it.
            if (TextUtils.isEmpty(message)) {
                return Collections.emptyList();
            }

            // 对于异常情况，降级处理
            if (maxChunkLength <= 0) {
                // A non-positive limit would divide by zero below, so the whole message is
                // returned as one piece.
                ArrayList<String> list = new ArrayList<>();
                list.add(message);
                return list;
            }

            int length = message.length();
            // Ceiling division. A 7000-character message with a limit of 3072 gives 2 full pieces
            // plus 1 for the 856-character rest: [0,3072), [3072,6144) and [6144,7000).
            int chunkSize = (length / maxChunkLength) + ((length % maxChunkLength > 0) ? 1 : 0);
            List<String> list = new ArrayList<>(chunkSize);

            for (int i = 0; i < chunkSize; i++) {
                int start = i * maxChunkLength;
                int end = Math.min(start + maxChunkLength, length);
                // substring取值规则为[start, end)
                String subMsg = message.substring(start, end);
                // Markers are added only when there are several pieces. The first piece gets a
                // leading marker, the last a trailing one, and middle pieces none. The markers
                // make those pieces longer than the limit.
                if (chunkSize > 1) {
                    // 增加前缀或后缀
                    if (i == 0) {
                        // 省略的位置开头会缺失"尾"
                        subMsg = String.format("JADYun/TruncatedStart-%s", subMsg);
                    } else if (i == chunkSize - 1) {
                        // 省略的位置末尾会缺失"头"
                        subMsg = String.format("%s-JADYun/TruncatedEnd", subMsg);
                    }
                }
                list.add(subMsg);
            }
            return list;
        }

        /**
         * 分割长日志，不做输出
         */
        public static void chunkedPrint(String message) {
            List<String> lines = chunk(message, MAX_CHUNK_LENGTH);
            for (String line : lines) {
            }
        }

        public static void chunkedError(String message) {
            List<String> lines = chunk(message, MAX_CHUNK_LENGTH);
            for (String line : lines) {
                if (line == null) {
                    line = "null";
                }
                // Each piece becomes its own Log.e entry, so a long message appears as consecutive
                // entries under the DevLog tag.
                Log.e(TAG, line);
            }
        }

        public static void logErrorThrowable(String message,Throwable throwable) {
            if (message == null) {
                message = "null";
            }
            // Not chunked: the whole message is logged with the throwable's stack trace.
            Log.e(TAG, message, throwable);
        }

        public static void logTagged(String tag, String message) {
            List<String> lines = chunk(message, MAX_CHUNK_LENGTH);
            for (String line : lines) {
                StringBuilder b = new StringBuilder();
                b.append("DevLog:");
                b.append(tag);
            }
        }
    }

}
