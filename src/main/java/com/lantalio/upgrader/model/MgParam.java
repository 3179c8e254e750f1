package com.lantalio.upgrader.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Request part "b" of the module check: the modules the app has.
 */
public class MgParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<MInfo> mlist = new ArrayList<MInfo>();

    public MgParam() {
    }

    public MgParam(List<MInfo> mlist) {
        if (mlist != null) {
            this.mlist = mlist;
        }
    }
}
