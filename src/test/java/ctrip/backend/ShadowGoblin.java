package ctrip.backend;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import qunar.lego.utils.Goblin;

/**
 * Stand-in for the app's native goblin library, which the tree does not hold: ea/da are the
 * backend stand-in's keyless transform ({@link StandInCipher}), so da reads only what ea made and
 * answers null to anything else, and es is a hex digest. No product key is held.
 */
@Implements(Goblin.class)
public class ShadowGoblin {

    @Implementation
    protected static byte[] ea(byte[] data) {
        return StandInCipher.encode(data);
    }

    @Implementation
    protected static byte[] da(byte[] data) {
        return StandInCipher.decode(data);
    }

    @Implementation
    protected static String es(String data) {
        return StandInCipher.digest(data);
    }
}
