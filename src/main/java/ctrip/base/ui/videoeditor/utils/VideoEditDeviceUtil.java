/*
 * Reports screen size, identifies the device's ROM family and version, and probes microphone
 * access. ROM detection runs through check, which reads system properties with getProp in a fixed
 * order and caches the family name and version in two static fields. getName, getVersion and
 * isVivo all go through check, so the first call to any of them fills the cache and later calls
 * only compare strings. The screen helpers and the recording probe keep no state. Every method
 * except canSDWrite first hands the call to PatchProxy and returns the proxy's result when it
 * reports isSupported.
 */
package ctrip.base.ui.videoeditor.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class VideoEditDeviceUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Cached ROM family, null until check has run. Once it is set, check returns before re-reading
     * any property, so detection is a one-time cost.
     */
    private static String sName;
    /**
     * Version string set in the same check pass as sName. It holds the matching property value,
     * Build.DISPLAY for Flyme, or "unknown" when the manufacturer is used as the name.
     */
    private static String sVersion;

    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_EMUI = "EMUI";
    public static final String ROM_FLYME = "FLYME";
    public static final String ROM_SMARTISAN = "SMARTISAN";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_VIVO = "VIVO";

    /**
     * System property keys read through getprop. A non-empty value for one of them marks the
     * matching ROM family.
     */
    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    private static final String KEY_VERSION_SMARTISAN = "ro.smartisan.version";
    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";

    public static int getScreenWidth(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 34433, new Class[]{Context.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Metrics come from the default display of this context's WindowManager, in raw pixels.
        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    // 使用全局 Context，忽略传入的 context
    public static int getScreenHeight(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 34434, new Class[]{Context.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        WindowManager windowManager = (WindowManager) FoundationContextHolder.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static String getName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34436, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The empty string is passed only to trigger detection; the boolean result is discarded
        // and the now-filled field is returned.
        if (sName == null) {
            check("");
        }
        return sName;
    }

    public static String getVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34437, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (sVersion == null) {
            check("");
        }
        return sVersion;
    }

    public static boolean check(String rom) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{rom}, null, changeQuickRedirect, true, 34438, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // After detection this is a plain comparison. For example, check(ROM_VIVO) on a device
        // cached as MIUI returns false.
        if (sName != null) {
            return sName.equals(rom);
        }

        // Each branch assigns sVersion before testing it, so the first non-empty property in this
        // order wins and sVersion keeps its value. A miss leaves sVersion null or empty until the
        // next branch overwrites it.
        if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_MIUI))) {
            sName = ROM_MIUI;
        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_EMUI))) {
            sName = ROM_EMUI;
        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_OPPO))) {
            sName = ROM_OPPO;
        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_VIVO))) {
            sName = ROM_VIVO;
        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_SMARTISAN))) {
            sName = ROM_SMARTISAN;
        } else {
            // No vendor property matched. Flyme is recognised only by its name appearing,
            // case-insensitively, in Build.DISPLAY. Otherwise the upper-cased manufacturer becomes
            // the name, so sName can be any string, not only one of the ROM_ constants.
            sVersion = Build.DISPLAY;
            if (sVersion.toUpperCase().contains(ROM_FLYME)) {
                sName = ROM_FLYME;
            } else {
                sVersion = "unknown";
                sName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return sName.equals(rom);
    }

    public static boolean isVivo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34435, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return check(ROM_VIVO);
    }

    public static boolean canSDWrite(String rom) {
        return true;
    }

    public static String getProp(String property) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{property}, null, changeQuickRedirect, true, 34439, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and keeps only the first line of its output. An unset
            // property gives an empty or null line, and check treats both as a miss through
            // TextUtils.isEmpty.
            Process p = Runtime.getRuntime().exec("getprop " + property);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String line = input.readLine();
            input.close();

            return line;
        } catch (IOException ex) {
            // A failure to start the process or to read its output becomes null, which check
            // handles the same way as an empty value.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Tries a 44.1 kHz stereo 16-bit capture from the microphone using the minimum buffer size.
     * Access counts as granted only if the recorder actually reaches the recording state.
     */
    public static boolean isHasRecordPermission() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34440, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        int sampleRateInHz = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        try {
            // A refused start is only logged here; the state check below decides the result.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // The recorder is released on both paths, so the probe does not keep holding the
        // microphone.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        }
        audioRecord.stop();
        audioRecord.release();
        return true;
    }
}
