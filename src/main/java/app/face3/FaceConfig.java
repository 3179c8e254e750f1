/*
 * Holds process-wide static settings; FaceVerifyUiListener reads the permission toast flag and
 * duration when a permission request arrives.
 */
package app.face3;

public class FaceConfig {
    public static String token;
    public static String bizNo;
    public static String extraInfo = "";
    public static boolean debugMode = false;
    // 权限的toast
    public static boolean permissionToastEnabled = false;
    public static long permissionToastDurationMs = 2000;
    public static boolean logEnabled = false;
}
