package com.lantalio.hy.media.utils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qav.trigger.QTrigger;

import java.util.HashMap;
import java.util.Map;

/**
 * Behaviour logs (QAV component logs) of the hy photo picker: entering a picker page and the
 * confirm button being shown or clicked.
 */
public class QavUtils {
    private static final String MODULE = "hy_photo";

    /** The user entered a picker page ("cam" for the camera, "album" for the album). */
    public static void qavPhotoEnter(String page) {
        send(page, "enter", "show");
    }

    /** The confirm control of a picker page was shown ("show") or clicked ("click"). */
    public static void qavPhotoConfirm(String page, String operType) {
        send(page, "confirm", operType);
    }

    private static void send(String page, String id, String operType) {
        Map<String, String> map = new HashMap<>();
        map.put("bizType", "app");
        map.put("module", MODULE);
        map.put("page", page);
        map.put("id", id);
        map.put("operType", operType);
        QTrigger.newComponentTrigger(QApplication.getContext()).componentLog(map);
    }
}
