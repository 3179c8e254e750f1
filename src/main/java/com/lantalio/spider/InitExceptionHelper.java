/*
 * Handles a startup failure. Outside release builds it rethrows the error wrapped in a
 * RuntimeException. In release it logs the error, stores a fallback welcome URL under the key that
 * BaseLlamaAppInitListener clears on the next start, and reports the error silently through ACRA.
 * It then queues an upload of the stack trace to the hotdog logging endpoint.
 */
package com.lantalio.spider;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.tools.log.QLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.acra.ACRA;

/**
 *
 * 初始化异常Helper
 */
public class InitExceptionHelper {
    public static void catchException(Throwable e, Context context) {
        if (!GlobalEnv.getInstance().isRelease()) {
            throw new RuntimeException(e);
        } else {
            e.printStackTrace();
            QLog.e(e);
            SharedPreferences sp = context.getSharedPreferences("spider_spash", Context.MODE_PRIVATE);
            SharedPreferences.Editor et = sp.edit();
            et.putString("sys_welcome_url_crash", "http://touch.travel.example?bd_source=appcrash");
            et.apply();

            // 上报 sdk
            try {
                // Tags the report with a suppressed AppInitException so the marker travels with
                // the reported trace. Any failure while reporting is swallowed so the upload below
                // still runs.
                e.addSuppressed(new RuntimeException("AppInitException"));
                ACRA.getErrorReporter().handleSilentException(e);
            } catch (Exception ignored) {
            }

            // All handlers are empty, so the result of the upload is never observed by this code.
            TaskCallback callback = new TaskCallback() {
                @Override
                public void onMsgStart(AbsConductor absConductor, boolean b) {

                }

                @Override
                public void onMsgRequest(AbsConductor absConductor, boolean b) {

                }

                @Override
                public void onMsgResult(AbsConductor absConductor, boolean b) {

                }

                @Override
                public void onMsgEnd(AbsConductor absConductor, boolean b) {

                }

                @Override
                public void onMsgError(AbsConductor absConductor, boolean b) {

                }

                @Override
                public void onMsgCancel(AbsConductor absConductor, boolean b) {

                }

                @Override
                public void onMsgProgress(AbsConductor absConductor, boolean b) {

                }

                @Override
                public void onMsgCacheHit(AbsConductor absConductor, boolean b) {

                }
            };
            HotdogConductor conductor = new HotdogConductor(callback);
            CrashParam param = new CrashParam();

            // Renders the full stack trace into memory, prefixed with a fixed build-time line, as
            // the data field of the request body.
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            PrintStream printStream = new PrintStream(buf);
            e.printStackTrace(printStream);
            param.data = "build time : 20210823142948\n" + buf.toString();

            // The trace was already copied out by toString, so closing the streams afterwards does
            // not affect the parameters.
            conductor.setParams(GlobalEnv.getInstance().getHotDogUrl(), "p_logger", JsonUtils.toJsonString(param));
            printStream.close();
            try {
                buf.close();
            } catch (IOException ex) {
                QLog.e(ex);
            }

            // Queued with the ADD_INSERT2HEAD request feature on its ticket.
            ChiefGuard.getInstance().addTask(context, conductor, new Ticket(Ticket.RequestFeature.ADD_INSERT2HEAD));

        }
    }
}
