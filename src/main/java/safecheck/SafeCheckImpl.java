package safecheck;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Device checks used by the liveness SDK's risk collection. SafeCheckProxy and SafeConfigChecker
 * call these static methods by reflection, so names and parameter types must stay as they are.
 */
public final class SafeCheckImpl {

    private SafeCheckImpl() {
    }

    private static Intent batteryIntent(Context context) {
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Battery level in percent, or -1 when unknown. */
    public static int checkCharggingLevel(Context context) {
        Intent intent = batteryIntent(context);
        if (intent == null) {
            return -1;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        return level * 100 / scale;
    }

    /** True while the battery is charging or full on power. */
    public static boolean checkIsChargging(Context context) {
        Intent intent = batteryIntent(context);
        if (intent == null) {
            return false;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** The power source (BatteryManager.BATTERY_PLUGGED_*), 0 on battery, -1 when unknown. */
    public static int checkCharggingType(Context context) {
        Intent intent = batteryIntent(context);
        if (intent == null) {
            return -1;
        }
        return intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    }

    /** Battery temperature in tenths of a degree Celsius, or -1 when unknown. */
    public static int checkBatteryTemperature(Context context) {
        Intent intent = batteryIntent(context);
        if (intent == null) {
            return -1;
        }
        return intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
    }

    /** True when the screen is in portrait orientation. */
    public static boolean isVertical(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The value of a system property, or "" when it is not set or cannot be read. */
    public static String getProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Object value = systemProperties.getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Values of a property that is not a known system key: the system property named by the
     * lower-cased name with '_' as '.', kept only when it is one of the expected values (any value
     * when none are expected).
     */
    public static List<String> getCustomProperty(Context context, String name, List<String> expected) {
        List<String> result = new ArrayList<>();
        if (name == null) {
            return result;
        }
        String value = getProperty(name.toLowerCase().replace("_", "."));
        if (value.isEmpty()) {
            return result;
        }
        if (expected == null || expected.isEmpty() || expected.contains(value)) {
            result.add(value);
        }
        return result;
    }

    public static boolean checkFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** The lines of the file at path that contain one of the given texts. */
    public static List<String> checkFilesByPath(String path, List<String> contents) {
        List<String> found = new ArrayList<>();
        if (path == null || contents == null || contents.isEmpty()) {
            return found;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                for (String content : contents) {
                    if (content != null && line.contains(content)) {
                        found.add(line);
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
            // unreadable file: nothing found
        }
        return found;
    }

    /** The packages of the list that are installed. */
    public static List<String> checkAppList(Context context, List<String> packages) {
        List<String> installed = new ArrayList<>();
        if (packages == null) {
            return installed;
        }
        PackageManager pm = context.getPackageManager();
        for (String pkg : packages) {
            try {
                pm.getPackageInfo(pkg, 0);
                installed.add(pkg);
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
        return installed;
    }

    /** Output lines of a shell command, empty when it cannot run. */
    public static List<String> exec(Context context, String command) {
        List<String> lines = new ArrayList<>();
        if (command == null || command.isEmpty()) {
            return lines;
        }
        try {
            Process process = Runtime.getRuntime().exec(command);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            }
        } catch (Exception ignored) {
            // command not available
        }
        return lines;
    }
}
