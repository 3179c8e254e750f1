/*
 * Keeps named boolean flags in one static map behind a single shared instance; setFlag stores a
 * value and isFlagSet reads it back.
 */
package app.flags;

import java.util.HashMap;
import java.util.Set;

/*
    Stores various flags of the app
 */
public class FlagStore {
    private static final FlagStore instance = new FlagStore();
    private static final HashMap<String, Boolean> flags = new HashMap<>();

    public static FlagStore getInstance() {
        return instance;
    }

    // Private constructor to force singleton pattern
    private FlagStore() {
    }


    public void setFlag(String flag, Boolean value) {
        flags.put(flag, value);
    }

    /**
     * A flag that was never set, or was set to null, reads as false.
     */
    public boolean isFlagSet(String flag) {
        Boolean res = flags.get(flag);
        if (res == null)
            return false;
        else return res;
    }

    public Set<String> getFlagNames() {
        return flags.keySet();
    }
}
