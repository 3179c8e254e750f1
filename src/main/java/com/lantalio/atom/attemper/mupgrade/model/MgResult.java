package com.lantalio.atom.attemper.mupgrade.model;

import com.lantalio.atom.attemper.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the module-info call: the modules with their newest versions.
 */
public class MgResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public MgData data;

    public static class MgData implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<MInfo> mlist;
    }
}
