package com.lantalio.react.atom.modules.atomversion;

import com.facebook.react.bridge.BaseJavaModule;
import com.lantalio.atomenv.GlobalEnv;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells JS (module QRCTAtomVersion) which app build it runs in: the version id (vid), product id
 * (pid) and channel id (cid), as constants.
 */
public class AtomVersion extends BaseJavaModule {

    private static final String NAME = "QRCTAtomVersion";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Map<String, Object> getConstants() {
        GlobalEnv env = GlobalEnv.getInstance();
        Map<String, Object> constants = new HashMap<String, Object>();
        constants.put("vid", env.getVid());
        constants.put("pid", env.getPid());
        constants.put("cid", env.getCid());
        return constants;
    }
}
