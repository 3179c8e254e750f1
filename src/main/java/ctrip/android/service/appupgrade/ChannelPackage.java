package ctrip.android.service.appupgrade;

import ctrip.foundation.ProguardKeep;

/**
 * The newer app package the upgrade service offers, parsed from its JSON answer: where to download
 * it, its hash for checking the file, its version and the release notes to show.
 */
@ProguardKeep
public class ChannelPackage {
    public String packageUrl;
    public String fileHashCode;
    public String versionCode;
    public String versionName;
    /** Release notes; HTML when {@link #html} is true. */
    public String content;
    public boolean html;
    /** The user must upgrade to go on using the app. */
    public boolean force;
}
