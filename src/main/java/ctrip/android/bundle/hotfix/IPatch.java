package ctrip.android.bundle.hotfix;

import java.io.IOException;

/**
 * One hot-fix patch that HotfixEngineV2 keeps in its patch map: named, checked for its stored
 * file, installed (loaded into the running app) and removed with its workspace.
 */
public interface IPatch {

    /** The patch's name, as the patch list gives it. */
    String getPatchName();

    /** Whether the patch file is stored and valid. */
    boolean isPatchInstalled();

    /**
     * Loads the patch into the running app.
     *
     * @return 0 when it took effect, else an error code
     */
    int install() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException;

    /** Deletes the patch's files; true once they are gone. */
    boolean uninstall();
}
