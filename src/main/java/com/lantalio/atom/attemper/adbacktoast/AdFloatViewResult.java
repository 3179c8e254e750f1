package com.lantalio.atom.attemper.adbacktoast;

import com.lantalio.atom.attemper.BaseResult;

import java.io.Serializable;

/**
 * Answer of the float view request: whether to show it (showStatus == 1), its label, logo and the
 * link back to the partner app.
 */
public class AdFloatViewResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public AdFloatViewData data;

    public static class AdFloatViewData implements Serializable {
        private static final long serialVersionUID = 1L;

        public int showStatus;
        public String floatName;
        public String partnerLink;
        public String logo;
    }
}
