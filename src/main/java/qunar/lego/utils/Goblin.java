package qunar.lego.utils;

/**
 * Bridge to the native "goblin" library, which holds the app's encryption: ea/da encrypt and
 * decrypt data, es signs a string, getPayKey gives the payment public key. The native library is
 * not part of this source tree; without it every call throws UnsatisfiedLinkError.
 */
public class Goblin {

    static {
        try {
            System.loadLibrary("goblin");
        } catch (Throwable e) {
            android.util.Log.e("Goblin", "load goblin failed: " + e.getMessage());
        }
    }

    public static native byte[] ea(byte[] data);

    public static native byte[] da(byte[] data);

    public static native String es(String data);

    public static native String getPayKey();

    public static native String version();
}
