package firewall2;

/**
 * What the privacy firewall needs to know about the app and the user, read each time it is asked.
 * The app supplies one through {@link FirewallHelper#init}.
 */
public interface ClientInfoProvider {

    /** Whether the privacy agreement still has to be shown (the user has not agreed yet). */
    Boolean isNeedShowPrivacy();

    Boolean isAppOnForeground();

    String getClientId();

    /** "PROD", "FAT", ... */
    String getEnv();

    String getAppId();

    String getSourceId();

    String getInnerVersion();

    /** The client id reported with rule hits. */
    default String getCid() {
        return getClientId();
    }

    /** The client version sent with the rule-config request. */
    default String getClientVersion() {
        return getInnerVersion();
    }

    /** True while the app runs in privacy mode, before the user agrees to the privacy terms. */
    default boolean isPrivacyMode() {
        return Boolean.TRUE.equals(isNeedShowPrivacy());
    }

    /** True while the app is in the foreground. */
    default boolean isForceGround() {
        return Boolean.TRUE.equals(isAppOnForeground());
    }
}
