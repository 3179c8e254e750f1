package com.lantalio.atom.attemper.mupgrade.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Request body of the module-info and module A/B-test calls: the modules the app has.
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
