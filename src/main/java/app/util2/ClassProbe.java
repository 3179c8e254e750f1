/*
 * Loads named classes through Class.forName, one group per method. Within a group the names are
 * tried in order, and the first failure ends the group, so later names go unchecked. The groups
 * differ in what they catch: only ClassNotFoundException, any Exception, or any Throwable. A
 * failure that is not caught escapes to the caller instead of becoming a message.
 */
package app.util2;

/**
 * Probes for optional SDK classes. Each check returns the message of the first
 * class that could not be loaded, or an empty string when all are present.
 */
public class ClassProbe {
  /**
   * Only ClassNotFoundException is caught here, so a linkage or static-initializer error from a
   * found class propagates to the caller.
   */
  public static String checkToygerClasses() {
    try {
      StringBuilder className = new StringBuilder()
              .append("com.dtf.toyger.")
              .append("base.")
              .append("algorithm.")
              .append("IToygerDelegate");
      // The one-argument Class.forName also initializes the class, so its static initializer runs
      // during the probe.
      Class.forName(className.toString());

      // Clearing the builder before each name keeps the names apart; without it the second lookup
      // would be the first name with the second appended.
      className.setLength(0);
      className.append("com.dtf.toyger.")
              .append("base.")
              .append("doc.")
              .append("ToygerDocAlgorithmConfig");
      Class.forName(className.toString());

      className.setLength(0);
      className.append("com.dtf.toyger.")
              .append("base.")
              .append("ToygerLogger");
      Class.forName(className.toString());

      className.setLength(0);
      className.append("com.dtf.toyger.")
              .append("base.")
              .append("ToygerLog");
      Class.forName(className.toString());

      className.setLength(0);
      className.append("com.dtf.toyger.")
              .append("base.")
              .append("face.")
              .append("FaceBlobManager");
      Class.forName(className.toString());

    } catch (ClassNotFoundException e) {
      return e.getMessage();
    }
    return "";
  }

  public static String checkEidLinkClasses() {
    // The builder holds at most one message, since the first missing class jumps to the catch;
    // with none missing it stays empty.
    StringBuilder sb = new StringBuilder();
    try {
      Class.forName("com.eidlink.idocr.sdk.EidLinkSE");
      Class.forName("org.jmrtd.cbeff.BiometricDataBlock");
      Class.forName("org.ejbca.cvc.PublicKeyEC");
    } catch (ClassNotFoundException e) {
      sb.append(e.getMessage());
    }
    return sb.toString();
  }

  public static String checkOcrClasses() {
    try {
      StringBuilder sb = new StringBuilder("com.dtf.face.");
      sb.append("verify.");
      sb.append("IOcrResultCallback");
      Class.forName(sb.toString());
      sb.setLength(0);
      sb.append("com.dtf.face.")
              .append("ocr.")
              .append("verify.")
              .append("DTFOcrFacade");
      Class.forName(sb.toString());
    } catch (Exception e) {
      // Exception is caught but Error is not, so a LinkageError while loading propagates.
      return e.getMessage();
    }
    return "";
  }

  public static String checkWishClasses() {
    try {
      StringBuilder sb = new StringBuilder();
      sb.append("com.dtf");
      sb.append(".wish");
      sb.append(".api");
      sb.append(".WishResponse");
      Class.forName(sb.toString());
      sb.setLength(0);
      sb.append("com.dtf");
      sb.append(".wish");
      sb.append(".ui");
      sb.append(".WishFragment");
      Class.forName(sb.toString());
      sb.setLength(0);
      sb.append("com.dtf")
              .append(".voice")
              .append(".api")
              .append(".IVoiceCallBack");
      Class.forName(sb.toString());
    } catch (Throwable e) {
      // If the caught throwable has no message, this returns null rather than the empty string, so
      // callers should not assume a non-null result.
      return e.getMessage();
    }
    return "";
  }

  public static String checkNetworkEnvClass() {
    try {
      StringBuilder sb = new StringBuilder();
      sb.append("com.dtf.face.")
              .append("network.")
              .append("model.")
              .append("NetworkEnv");
      Class.forName(sb.toString());
    } catch (Throwable e) {
      return e.getMessage();
    }
    return "";
  }

  public static String checkCrashClasses() {
    try {
      StringBuilder sb = new StringBuilder();
      sb.append("com.dtf.face.");
      sb.append("api.");
      sb.append("IDTCrashCallback");
      Class.forName(sb.toString());
      sb.setLength(0);
      sb.append("com.dtf.face.");
      sb.append("network.");
      sb.append("APICallback");
      Class.forName(sb.toString());
      sb.setLength(0);
      sb.append("com.dtf.face.")
              .append("config.")
              .append("DeviceSetting");
      Class.forName(sb.toString());
    } catch (Throwable e) {
      return e.getMessage();
    }
    return "";
  }
}
