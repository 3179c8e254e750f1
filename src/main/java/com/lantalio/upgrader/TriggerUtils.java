/*
 * Records upgrade-dialog events. Each public method queues logDialogEvent on ThreadPoolUtils with
 * a fixed title, operation type and id, so the caller does not wait on serialization or logging. A
 * failure inside the task is reported to ACRA together with the release type rather than thrown on
 * the pool thread.
 */
package com.lantalio.upgrader;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.upgrader.model.UpdateResult;

import java.util.HashMap;

import org.acra.ACRA;

public class TriggerUtils {
    /**
     * Event ids are show 1, ignore 2, confirm 3, install 4 and close 5. A null info is dropped
     * before anything is queued.
     */
    public static void showUpgradeDialogLog(final UpdateResult.UpgradeInfo info) {
        if(info == null) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logDialogEvent(info, "show", "show", "1");
                } catch (Exception e) {
                    // Only the release type goes into the report; the caught exception itself is
                    // not passed on.
                    ACRA.getErrorReporter().handleException(new RuntimeException("显示弹窗埋点错误!" + info.releaseType));
                }
            }
        });
    }

    public static void ignoreUpgradeDialogLog(final UpdateResult.UpgradeInfo info) {
        if(info == null) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logDialogEvent(info, "ignore", "click", "2");
                } catch (Exception e) {
                    ACRA.getErrorReporter().handleException(new RuntimeException("点击拒绝埋点错误!" + info.releaseType));
                }
            }
        });
    }

    public static void downloadUpgradeDialogLog(final UpdateResult.UpgradeInfo info) {
        if(info == null) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logDialogEvent(info, "confirm", "click", "3");
                } catch (Exception e) {
                    ACRA.getErrorReporter().handleException(new RuntimeException("点击下载埋点错误!" + info.releaseType));
                }
            }
        });
    }

    public static void closeUpgradeDialogLog(final UpdateResult.UpgradeInfo info) {
        if(info == null) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logDialogEvent(info, "close", "click", "5");
                } catch (Exception e) {
                    ACRA.getErrorReporter().handleException(new RuntimeException("关闭弹窗右上角埋点错误!" + info.releaseType));
                }
            }
        });
    }

    public static void installLog(final UpdateResult.UpgradeInfo info) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Install is the only event logged with operType "enter"; the dialog events
                    // use "show" or "click".
                    logDialogEvent(info, "install", "enter", "4");
                } catch (Exception e) {
                    ACRA.getErrorReporter().handleException(new RuntimeException("安装apk埋点错误!" + info.releaseType));
                }
            }
        });
    }

    /**
     * Builds one flat string map holding the whole UpgradeInfo serialized to JSON under "ext", the
     * event's title, operType and id, and constant fields tagging it as the dialog module of the
     * upgrade page. The map is sent through a component trigger built from the application
     * context, so no activity is needed.
     */
    private static void logDialogEvent(UpdateResult.UpgradeInfo info, String title, String operType, String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ext", JsonUtils.toJsonString(info));
        map.put("operType", operType);
        map.put("id", id);
        map.put("title", title);
        map.put("appcode", "upgrade");
        map.put("bizType", "app");
        map.put("bizTag", "APP");
        map.put("module", "dialog");
        map.put("page", "upgrade");
        QTrigger.newComponentTrigger(QApplication.getContext()).componentLog(map);
    }
}
