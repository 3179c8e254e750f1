package com.lantalio.atom.meglive.facelib.liveness;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.atom.meglive.facelib.R;
import com.megvii.livenessdetection.Detector;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the session's action list ("blink_mouth_nod", names joined by "_") into detector actions
 * and gives the title and hint shown for each.
 */
public class DetectionUIHelper {

    private final Context context;
    /** The actions in the order they are asked for. */
    public final List<Detector.DetectionType> actionTypes = new ArrayList<>();

    public DetectionUIHelper(Context context) {
        this.context = context;
    }

    /** Replaces the action list; unknown names are skipped. */
    public void setActions(String actions) {
        actionTypes.clear();
        if (TextUtils.isEmpty(actions)) {
            return;
        }
        for (String name : actions.split("_")) {
            Detector.DetectionType type = toType(name.trim().toLowerCase());
            if (type != null) {
                actionTypes.add(type);
            }
        }
    }

    private static Detector.DetectionType toType(String name) {
        switch (name) {
            case "blink":
            case "eye":
                return Detector.DetectionType.BLINK;
            case "mouth":
                return Detector.DetectionType.MOUTH;
            case "nod":
            case "pitch":
                return Detector.DetectionType.POS_PITCH;
            case "yaw":
            case "shake":
                return Detector.DetectionType.POS_YAW;
            default:
                return null;
        }
    }

    /** What the user is asked to do. */
    public String getTitle(Detector.DetectionType type) {
        if (type == null) {
            return context.getString(R.string.facelib_keep_face);
        }
        switch (type) {
            case BLINK:
                return context.getString(R.string.facelib_action_blink);
            case MOUTH:
                return context.getString(R.string.facelib_action_mouth);
            case POS_PITCH:
            case POS_PITCH_UP:
            case POS_PITCH_DOWN:
                return context.getString(R.string.facelib_action_nod);
            case POS_YAW:
            case POS_YAW_LEFT:
            case POS_YAW_RIGHT:
                return context.getString(R.string.facelib_action_yaw);
            default:
                return context.getString(R.string.facelib_keep_face);
        }
    }

    /** How to do it well. */
    public String getHint(Detector.DetectionType type) {
        return context.getString(R.string.facelib_action_hint);
    }
}
